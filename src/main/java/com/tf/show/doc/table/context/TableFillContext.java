package com.tf.show.doc.table.context;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.io.Serializable;

/**
 * The fill a table (or a cell) sets of its own: none, the table style's, or a fill.
 */
public class TableFillContext implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum FillType {
        /** explicitly no fill */
        NoFill,
        /** what the table style gives */
        TableStyleFill,
        /** a fill of its own */
        Fill,
        /** one colour ({@link #firstColor}, with {@link #getAlpha()}) */
        SolidFill,
        /** a gradient ({@link #gradientProperty}) */
        GradientFill
    }

    public FillType fillType = FillType.TableStyleFill;

    /** The fill of a {@link FillType#Fill}. */
    public FillFormat fillFormat;

    /** The colour of a {@link FillType#SolidFill}. */
    public MSOColor firstColor;

    /** The gradient of a {@link FillType#GradientFill}. */
    public GradientProperty gradientProperty;

    /** The opacity of the colour, 0 to 255. */
    private int alpha = 255;

    public final int getAlpha() {
        return alpha;
    }

    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Sets the opacity; null leaves the colour opaque. */
    public final void setAlpha(Integer alpha) {
        this.alpha = alpha != null ? alpha.intValue() : 255;
    }

    /** The fill format a context stands for (none for no fill or the style's). */
    public static FillFormat fillContextToFillFormat(TableFillContext context) {
        if (context == null) {
            return null;
        }
        switch (context.fillType) {
        case Fill:
            return context.fillFormat;
        case SolidFill: {
            FillFormat fill = new FillFormat();
            fill.setFilled(true);
            fill.setColor(context.firstColor != null ? context.firstColor : MSOColor.DEFAULT);
            fill.setOpacity(context.alpha / 255.0);
            return fill;
        }
        case GradientFill: {
            if (context.gradientProperty == null) {
                return null;
            }
            FillFormat fill = new FillFormat();
            fill.setFilled(true);
            fill.setGradientProperty(context.gradientProperty);
            return fill;
        }
        default:
            return null;
        }
    }
}
