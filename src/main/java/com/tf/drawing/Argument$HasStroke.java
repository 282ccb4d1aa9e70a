package com.tf.drawing;

public class Argument$HasStroke extends Argument
{
    @Override
    public final double getValue(IShape shape)
    {
        // Returns 1 only when a line format exists and is stroked, otherwise 0.
        LineFormat format = shape.getLineFormat();
        if(format != null && format.isStroked())
            return 1.0D;
        else
            return 0.0D;
    }
    
    public String toString() {
        return argumentNames[11];
    }
}
