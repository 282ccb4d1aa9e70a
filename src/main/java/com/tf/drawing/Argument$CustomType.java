package com.tf.drawing;

public class Argument$CustomType extends Argument {
    private String type = "ss";
    /**
     * A null type makes getValue throw.
     */
    public Argument$CustomType(String type)
    {
        this.type = type;
    }

    @Override
    public final double getValue(IShape shape)
    {
        // Only "ss" is recognized; it yields the smaller of view width and height. Other types
        // yield 0.
        double result = 0;
        
        if (type.equals("ss")) {            
            CoordinateSpace space = shape.getCoordinateSpace();
            result = Math.min( space.getViewWidth(), space.getViewHeight() );
        }
        
        return result;
    }
    
    public String toString() {
        return "TYPE : " + type;        
    }
}
