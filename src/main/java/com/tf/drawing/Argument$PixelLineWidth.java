package com.tf.drawing;

import com.tf.drawing.util.UnitUtils;

public class Argument$PixelLineWidth extends Argument {
    @Override
    public final double getValue(IShape shape)
    {
        // With no line format the width is 0; otherwise the line width is converted to pixels.
        LineFormat lf = shape.getLineFormat();
        if (lf == null) return 0.0;
        int lineW = lf.getLineWidth();
        return UnitUtils.toPixels((float)lineW);
    }
    
    public String toString() {
        return argumentNames[13];
    }
}
