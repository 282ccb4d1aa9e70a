/*
 * Stores one underline-line choice, follow-text or line properties, in an Object slot; setObject
 * overwrites the stored value, and getObject returns null until it has been called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGTextUnderlineLine extends DrawingMLObject
{

    /**
        -------- NON-JAVADOC --------
     */

    private Object object = null;

    /**
        -------- GETTERS/SETTERS --------
     */

    public final Object getObject()
    {
        return object;
    }

    /**
        cases 
     */

    public final void setObject(DrawingMLCTTextUnderlineLineFollowText tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTLineProperties tag)
    {
        object = tag;
    }
}
