/*
 * Holds at most one fill choice (no fill, solid, gradient, blip, pattern or group fill) in a
 * single Object slot. The overloads limit what may be stored, and each call replaces the previous
 * choice rather than adding to it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGFillProperties extends DrawingMLObject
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
        // Returns null until a setter has run, so callers must check the runtime type before
        // casting.
        return object;
    }

    /**
        cases 
     */

    public final void setObject(DrawingMLCTNoFillProperties tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTSolidColorFillProperties tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTGradientFillProperties tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTBlipFillProperties tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTPatternFillProperties tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTGroupFillProperties tag)
    {
        object = tag;
    }
}
