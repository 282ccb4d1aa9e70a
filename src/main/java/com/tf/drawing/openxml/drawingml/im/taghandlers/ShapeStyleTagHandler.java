package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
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
 * Reads a shape's style (p:style, xdr:style): its line, fill and effect references pick the
 * theme's line, fill and effect styles (idx from 1; 0 is none), their placeholder colour (phClr)
 * taking the reference's colour; every reference (the font's too) is kept on an AutoShape
 * ({@link AutoShape#getStyleRef}). A shape's own fill, read before, stays; so does its own line, which takes the style's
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
        final StyleType type = StyleType.fromTagName(localName);
        if (type == null) {
            return null;
        }
        return new DrawingMLElementHandler(getContext()) {
            private int idx;
            private MSOColor color;

            public void start(String tagName, Attributes a) {
                String v = a != null ? a.getValue("idx") : null;
                if (v == null) {
                    idx = 0;
                } else if (v.equals("major") || v.equals("minor") || v.equals("none")) {
                    // font references name the theme's fonts
                    idx = v.equals("major") ? 0 : v.equals("minor") ? 1 : -1;
                } else {
                    try {
                        idx = Integer.parseInt(v.trim());
                    } catch (NumberFormatException e) {
                        idx = 0;
                    }
                }
            }

            public DrawingMLElementHandler getNewHandler(String name) {
                return ColorChoiceHandler.isColorElement(name) ? new ColorChoiceHandler(getContext()) : null;
            }

            public void notifyElementEnd(String name, DrawingMLElementHandler value) {
                color = ColorConverter.convert((DrawingMLEGColorChoice) value.getObject(), getContext().theme).getColor();
            }

            public void end(String name) {
                if (shape instanceof AutoShape) {
                    // kept for writing the style back and for the text's font and colour
                    StyleRef ref = new StyleRef(idx, color == null ? null
                            : color instanceof DrawingMLMSOColor ? (DrawingMLMSOColor) color : new DrawingMLMSOColor(color));
                    ref.alpha = ref.color != null ? ref.color.getAlpha() : 255;
                    ((AutoShape) shape).addStyleRef(type == StyleType.FILL && idx >= 1001
                            ? StyleType.BACKGROUND_FILL : type, ref);
                }
                if (idx == 0 && type == StyleType.FILL && !shape.isDefined(IShape.FILL_FORMAT)) {
                    FillFormat none = new FillFormat();
                    none.setFilled(false);
                    shape.setFillFormat(none);
                } else if (idx == 0 && type == StyleType.LINE && !shape.isDefined(IShape.LINE_FORMAT)) {
                    LineFormat none = new LineFormat();
                    none.setLineOn(false);
                    shape.setLineFormat(none);
                }
                DrawingMLTheme theme = getContext().drawingTheme;
                if (theme == null || idx < 1) {
                    return;
                }
                if (type == StyleType.EFFECT) {
                    applyEffects(theme, idx, color);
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

    private static final IShape.Key[] EFFECT_KEYS = { IShape.OUTER_SHADOW_FORMAT, IShape.INNER_SHADOW_FORMAT,
            IShape.GLOW_FORMAT, IShape.REFLECTION_FORMAT, IShape.SOFT_EDGES_FORMAT };

    /**
     * Gives the shape, unless it has effects of its own, the effects of the theme's effect style
     * idx (from 1), their placeholder colours taking color.
     */
    private void applyEffects(DrawingMLTheme theme, int idx, MSOColor color) {
        for (IShape.Key key : EFFECT_KEYS) {
            if (shape.isDefined(key)) {
                return;
            }
        }
        List styles = theme.getEffectStyles();
        if (idx > styles.size() || !(styles.get(idx - 1) instanceof IShape)) {
            return;
        }
        IShape carrier = (IShape) styles.get(idx - 1);
        for (IShape.Key key : EFFECT_KEYS) {
            Object value = carrier.get(key);
            if (value instanceof Format) {
                Format effect = ((Format) value).copyFormat();
                // the shadows and the glow keep their colour under the same key
                Object c = effect.get(OuterShadowFormat.COLOR);
                if (c instanceof MSOColor) {
                    effect.put(OuterShadowFormat.COLOR, placeholder((MSOColor) c, color));
                }
                shape.put(key, effect);
            }
        }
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
