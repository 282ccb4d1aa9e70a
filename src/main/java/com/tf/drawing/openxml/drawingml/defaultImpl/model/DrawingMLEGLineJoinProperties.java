/*
 * Stores one line-join choice (round, bevel or miter) in a shared Object slot. The three overloads
 * limit the accepted types, and each one overwrites the last value.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGLineJoinProperties extends DrawingMLObject
{

    /**
        -------- NON-JAVADOC --------
     */

    private Object object = null;

    /**
        -------- GETTERS/SETTERS --------
     */

    public Object getObject()
    {
        // Null until set; check the type before casting.
        return object;
    }

    /**
        cases 
     */

    public final void setObject(DrawingMLCTLineJoinRound tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTLineJoinBevel tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTLineJoinMiterProperties tag)
    {
        object = tag;
    }
}
