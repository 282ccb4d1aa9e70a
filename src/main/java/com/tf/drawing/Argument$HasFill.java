package com.tf.drawing;

public class Argument$HasFill extends Argument {
    @Override
    public final double getValue(IShape shape)
    {
        // Returns 1 only when a fill format exists and is filled, otherwise 0.
        FillFormat format = shape.getFillFormat();
        if (format != null && format.isFilled()) {
            return 1.0;
        }
        return 0.0;
        
    }
    
    public String toString() {
        return argumentNames[12];
    }
}
