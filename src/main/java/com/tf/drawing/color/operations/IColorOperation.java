package com.tf.drawing.color.operations;

import java.io.Serializable;

/**
 * A change applied to a colour (DrawingML colour transforms: tint, shade, alpha, lumMod...).
 */
public interface IColorOperation extends Serializable {

    /** Applies the change to color in place. */
    void apply(RgbColor color);
}
