package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

/**
 * Reads CT_ShapeProperties (spPr) and CT_GroupShapeProperties (grpSpPr) onto a shape: its
 * transform, preset geometry, fill and line.
 */
public class ShapePropertiesTagHandler extends DrawingMLElementHandler {

    private final IShape shape;
    /** The transform read, or null. */
    public Transform2DTagHandler xfrm;

    public ShapePropertiesTagHandler(DrawingMLImportContext context, IShape shape) {
        super(context);
        this.shape = shape;
        this.object = shape;
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        if (localName.equals("xfrm")) {
            return new Transform2DTagHandler(getContext());
        }
        if (localName.equals("prstGeom")) {
            return new PresetGeometryTagHandler(getContext(), shape);
        }
        if (FillPropertiesTagHandler.isFillElement(localName)) {
            return new FillPropertiesTagHandler(getContext());
        }
        if (localName.equals("ln")) {
            return new LinePropertiesTagHandler(getContext());
        }
        return null;
    }

    public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
        if (value instanceof Transform2DTagHandler) {
            xfrm = (Transform2DTagHandler) value;
            xfrm.applyTo(shape);
        } else if (value instanceof FillPropertiesTagHandler) {
            FillPropertiesTagHandler fill = (FillPropertiesTagHandler) value;
            shape.setFillFormat(fill.getFillFormat());
            if (fill.blip != null) {
                shape.setBlipFormat(fill.blip.toBlipFormat());
            }
        } else if (value instanceof LinePropertiesTagHandler) {
            shape.setLineFormat(((LinePropertiesTagHandler) value).getLineFormat());
        }
    }
}
