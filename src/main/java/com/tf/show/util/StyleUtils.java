package com.tf.show.util;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;

/**
 * Makes the format a shape's style reference stands for, for writers of formats that keep no
 * style references: a fill or line drawn in the reference's colour (none for index 0), the
 * reference's shadow colour, or an empty picture format.
 */
public final class StyleUtils {

    private StyleUtils() {
    }

    /**
     * @param shape the shape with the reference
     * @param type the kind of reference
     * @param blip for a fill reference, whether the picture format is asked for
     * @return the format, or null when the shape has no such reference
     */
    public static Format createStyleFormat(AutoShape shape, StyleType type, boolean blip) {
        StyleRef ref = shape.getStyleRef(type);
        if (ref == null) {
            return null;
        }
        switch (type) {
        case FILL:
        case BACKGROUND_FILL: {
            if (blip) {
                return new BlipFormat();
            }
            FillFormat fill = new FillFormat();
            fill.setFilled(ref.refIdx > 0 && ref.color != null);
            if (ref.color != null) {
                fill.setColor(ref.color);
            }
            return fill;
        }
        case LINE: {
            LineFormat line = new LineFormat();
            line.setLineOn(ref.refIdx > 0 && ref.color != null);
            if (ref.color != null) {
                line.setColor(ref.color);
            }
            return line;
        }
        case EFFECT: {
            if (ref.refIdx <= 0 || ref.color == null) {
                return null;
            }
            OuterShadowFormat shadow = new OuterShadowFormat();
            shadow.setColor(ref.color);
            return shadow;
        }
        default:
            return null;
        }
    }
}
