package com.tf.drawing.openxml.drawingml.im;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;

import java.util.List;
import java.util.Map;

/**
 * Gives a shape the fill and line its style refers to in the theme (p:style's fillRef and lnRef),
 * where its own properties (spPr) give none: the theme's style at the index, its placeholder colour
 * (phClr) replaced by the reference's colour. Index 0 means no fill or no line.
 */
public final class ShapeStyleResolver {

    private ShapeStyleResolver() {
    }

    /** Applies the style references refs to shape with theme (which may be null: then only index 0 counts). */
    public static void apply(IShape shape, Map<StyleType, StyleRef> refs, DrawingMLTheme theme) {
        if (refs == null || refs.isEmpty()) {
            return;
        }
        shape.put(IShape.STYLE_REFERENCES, refs);
        StyleRef fillRef = refs.get(StyleType.FILL);
        StyleRef bgFillRef = refs.get(StyleType.BACKGROUND_FILL);
        if (!shape.isDefined(IShape.FILL_FORMAT) && (fillRef != null || bgFillRef != null)) {
            FillFormat fill = null;
            if (fillRef != null && fillRef.refIdx == 0) {
                fill = new FillFormat();
                fill.setFilled(false);
            } else if (theme != null) {
                List styles = fillRef != null ? theme.getFillStyles() : theme.getBackgroundStyles();
                StyleRef ref = fillRef != null ? fillRef : bgFillRef;
                int index = fillRef != null ? ref.refIdx - 1 : ref.refIdx - 1001;
                if (index >= 0 && index < styles.size() && styles.get(index) instanceof FillFormat) {
                    fill = (FillFormat) ((FillFormat) styles.get(index)).copyFormat();
                    fill.setColor(withPlaceholder(fill.getColor(), ref.color));
                    if (fill.isDefined(FillFormat.BACK_COLOR)) {
                        fill.setBackColor(withPlaceholder(fill.getBackColor(), ref.color));
                    }
                    GradientColorElement[] stops = fill.getGradient();
                    if (stops != null) {
                        GradientColorElement[] copy = new GradientColorElement[stops.length];
                        for (int i = 0; i < stops.length; i++) {
                            copy[i] = new GradientColorElement(withPlaceholder(stops[i].color, ref.color), stops[i].position);
                            copy[i].opacity = stops[i].opacity;
                        }
                        fill.setGradient(copy);
                    }
                }
            }
            if (fill != null) {
                shape.setFillFormat(fill);
            }
        }
        StyleRef effectRef = refs.get(StyleType.EFFECT);
        if (effectRef != null && effectRef.refIdx > 0 && theme != null && !hasOwnEffects(shape)) {
            List styles = theme.getEffectStyles();
            int index = effectRef.refIdx - 1;
            if (index >= 0 && index < styles.size() && styles.get(index) instanceof IShape) {
                IShape carrier = (IShape) styles.get(index);
                for (IShape.Key key : EFFECT_KEYS) {
                    Object value = carrier.get(key);
                    if (value instanceof com.tf.drawing.Format) {
                        com.tf.drawing.Format effect = ((com.tf.drawing.Format) value).copyFormat();
                        Object color = effect.get(EFFECT_COLOR);
                        if (color instanceof MSOColor) {
                            effect.put(EFFECT_COLOR, withPlaceholder((MSOColor) color, effectRef.color));
                        }
                        shape.put(key, effect);
                    }
                }
            }
        }
        StyleRef lineRef = refs.get(StyleType.LINE);
        if (lineRef != null && !shape.isDefined(IShape.LINE_FORMAT)) {
            LineFormat line = null;
            if (lineRef.refIdx == 0) {
                line = new LineFormat();
                line.setLineOn(false);
            } else if (theme != null) {
                List styles = theme.getLineStyles();
                int index = lineRef.refIdx - 1;
                if (index >= 0 && index < styles.size() && styles.get(index) instanceof LineFormat) {
                    line = (LineFormat) ((LineFormat) styles.get(index)).copyFormat();
                    if (line.isDefined(LineFormat.COLOR)) {
                        line.setColor(withPlaceholder(line.getColor(), lineRef.color));
                    } else if (lineRef.color != null) {
                        line.setColor(lineRef.color.copy());
                    }
                }
            }
            if (line != null) {
                shape.setLineFormat(line);
            }
        } else if (lineRef != null && lineRef.refIdx > 0 && theme != null) {
            // a line of its own that leaves out its colour or width takes the style's
            List styles = theme.getLineStyles();
            int index = lineRef.refIdx - 1;
            LineFormat own = shape.getLineFormat();
            if (index >= 0 && index < styles.size() && styles.get(index) instanceof LineFormat) {
                LineFormat style = (LineFormat) styles.get(index);
                if (!own.isDefined(LineFormat.COLOR) && !own.isDefined(LineFormat.LINE_ON)) {
                    if (style.isDefined(LineFormat.COLOR)) {
                        own.setColor(withPlaceholder(style.getColor(), lineRef.color));
                    } else if (lineRef.color != null) {
                        own.setColor(lineRef.color.copy());
                    }
                }
                if (!own.isDefined(LineFormat.WIDTH) && style.isDefined(LineFormat.WIDTH)) {
                    own.setWidth(style.getWidth());
                }
            }
        }
    }

    private static final IShape.Key[] EFFECT_KEYS = { IShape.OUTER_SHADOW_FORMAT, IShape.INNER_SHADOW_FORMAT,
            IShape.GLOW_FORMAT, IShape.REFLECTION_FORMAT, IShape.SOFT_EDGES_FORMAT };

    /** The colour of the shadow and glow formats (they share the key). */
    private static final IShape.Key EFFECT_COLOR = com.tf.drawing.OuterShadowFormat.COLOR;

    private static boolean hasOwnEffects(IShape shape) {
        for (IShape.Key key : EFFECT_KEYS) {
            if (shape.isDefined(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * color with the placeholder colour (phClr) replaced by refColor, the transforms of color
     * kept after those of refColor; any other colour as it is.
     */
    static MSOColor withPlaceholder(MSOColor color, DrawingMLMSOColor refColor) {
        if (color == null || refColor == null || color.type != MSOColor.TYPE_SCHEME
                || color.value != ColorSchemeKey.phClr.getIndex()) {
            return color;
        }
        DrawingMLMSOColor result = refColor.copy();
        if (color instanceof DrawingMLMSOColor) {
            for (IColorOperation op : ((DrawingMLMSOColor) color).getColorOperation().getOperationList()) {
                result.addOperation(op);
            }
        }
        return result;
    }
}
