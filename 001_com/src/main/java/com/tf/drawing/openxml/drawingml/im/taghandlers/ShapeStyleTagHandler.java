package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.util.DrawingMLFillUtil;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads a shape's style (p:style, xdr:style): its line and fill references pick the theme's line
 * and fill styles (idx from 1; 0 is none), their placeholder colour (phClr) taking the reference's
 * colour. A shape's own fill, read before, stays; so does its own line, which takes the style's
 * colour and width where it gives none.
 */
public class ShapeStyleTagHandler extends DrawingMLElementHandler {

    private final IShape shape;

    public ShapeStyleTagHandler(DrawingMLImportContext context, IShape shape) {
        super(context);
        this.shape = shape;
        this.object = shape;
    }

    public DrawingMLElementHandler getNewHandler(final String localName) {
        if (!localName.equals("lnRef") && !localName.equals("fillRef")) {
            return null;
        }
        return new DrawingMLElementHandler(getContext()) {
            private int idx;
            private MSOColor color;

            public void start(String tagName, Attributes a) {
                Integer i = intAttribute(a, "idx");
                idx = i != null ? i.intValue() : 0;
            }

            public DrawingMLElementHandler getNewHandler(String name) {
                return ColorChoiceHandler.isColorElement(name) ? new ColorChoiceHandler(getContext()) : null;
            }

            public void notifyElementEnd(String name, DrawingMLElementHandler value) {
                color = ColorConverter.convert((DrawingMLEGColorChoice) value.getObject(), getContext().theme).getColor();
            }

            public void end(String name) {
                DrawingMLTheme theme = getContext().drawingTheme;
                if (theme == null || idx < 1) {
                    return;
                }
                if (localName.equals("fillRef") && !shape.isDefined(IShape.FILL_FORMAT)) {
                    List styles = theme.getFillStyles();
                    if (idx <= styles.size()) {
                        shape.setFillFormat(fill((DrawingMLEGFillProperties) styles.get(idx - 1), color));
                    }
                } else if (localName.equals("lnRef")) {
                    List styles = theme.getLineStyles();
                    if (idx > styles.size()) {
                        return;
                    }
                    LineFormat style = (LineFormat) styles.get(idx - 1);
                    if (!shape.isDefined(IShape.LINE_FORMAT)) {
                        LineFormat line = (LineFormat) style.copyFormat();
                        if (line.getColor() != null) {
                            line.setColor(placeholder(line.getColor(), color));
                        }
                        shape.setLineFormat(line);
                    } else {
                        // a line of its own that leaves out its colour or width takes the style's
                        LineFormat own = shape.getLineFormat();
                        if (!own.isDefined(LineFormat.COLOR) && !own.isDefined(LineFormat.LINE_ON)
                                && style.getColor() != null) {
                            own.setColor(placeholder(style.getColor(), color));
                        }
                        if (!own.isDefined(LineFormat.WIDTH) && style.isDefined(LineFormat.WIDTH)) {
                            own.setWidth(style.getWidth());
                        }
                    }
                }
            }
        };
    }

    /** A fill of its own made from a theme fill, its placeholder colours taking color. */
    private FillFormat fill(DrawingMLEGFillProperties style, MSOColor color) {
        FillFormat f = DrawingMLFillUtil.applyFillProperties(style, new FillFormatContext()).toFillFormat();
        if (f.getColor() != null) {
            f.setColor(placeholder(f.getColor(), color));
        }
        if (f.getBackColor() != null) {
            f.setBackColor(placeholder(f.getBackColor(), color));
        }
        GradientColorElement[] stops = f.getGradient();
        if (stops != null) {
            for (GradientColorElement stop : stops) {
                stop.setColor(placeholder(stop.getColor(), color));
            }
        }
        return f;
    }

    /**
     * A placeholder colour (phClr with its transforms) as the reference's colour with the
     * reference's transforms and then the placeholder's; any other colour as it is.
     */
    private static MSOColor placeholder(MSOColor c, MSOColor refColor) {
        if (refColor == null || c == null || !c.isSchemeColor() || c.value != ColorSchemeKey.phClr.getIndex()) {
            return c;
        }
        DrawingMLMSOColor result = new DrawingMLMSOColor(refColor);
        if (c instanceof DrawingMLMSOColor) {
            for (IColorOperation op : ((DrawingMLMSOColor) c).getColorOperation().getOperationList()) {
                result.addOperation(op);
            }
        }
        return result;
    }
}
