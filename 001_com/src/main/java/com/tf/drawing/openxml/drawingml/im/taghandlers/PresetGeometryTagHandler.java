package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetGeometryNames;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import org.xml.sax.Attributes;

/**
 * Reads CT_PresetGeometry2D (prstGeom) into a shape's type and adjust values: each adjust guide
 * ("adj", "adj1", "adj2"... with a "val N" formula, N in 1/100000 of the shorter side) becomes the
 * adjust value in the shape's 21600 space.
 */
public class PresetGeometryTagHandler extends DrawingMLElementHandler {

    private static final int SPACE = 21600;
    private static final int WHOLE = 100000;

    private final IShape shape;

    public PresetGeometryTagHandler(DrawingMLImportContext context, IShape shape) {
        super(context);
        this.shape = shape;
    }

    public void start(String tagName, Attributes a) {
        object = shape;
        String prst = a != null ? a.getValue("prst") : null;
        if (prst != null) {
            int type = PresetGeometryNames.getShapeType(prst);
            if (type > 0) {
                shape.setShapeType(type);
            }
        }
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        if (!localName.equals("avLst")) {
            return null;
        }
        return new DrawingMLElementHandler(getContext()) {
            public DrawingMLElementHandler getNewHandler(String name) {
                if (!name.equals("gd")) {
                    return null;
                }
                return new DrawingMLElementHandler(getContext()) {
                    public void start(String tagName, Attributes a) {
                        String guide = a.getValue("name");
                        String fmla = a.getValue("fmla");
                        if (guide == null || fmla == null || !guide.startsWith("adj")
                                || !fmla.trim().startsWith("val ")) {
                            return;
                        }
                        String number = guide.substring(3);
                        int index = number.length() == 0 ? 0 : Integer.parseInt(number) - 1;
                        long value = Long.parseLong(fmla.trim().substring(4).trim());
                        if (index >= 0 && index < IShape.ADJUST_VALUE_COUNT) {
                            shape.setAdjustValue(index, (int) Math.round(value * (double) SPACE / WHOLE));
                        }
                    }
                };
            }
        };
    }
}
