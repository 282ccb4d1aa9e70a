package com.tf.drawing;

public class Argument$LineDrawn extends Argument
{
    @Override
    public final double getValue(IShape shape)
    {
        // Same test as HasStroke, reported under a different argument name.
        LineFormat format = shape.getLineFormat();
        if(format != null && format.isStroked())
            return 1.0D;
        else
            return 0.0D;
    }

    public String toString() {
        return argumentNames[20];
    }
}
