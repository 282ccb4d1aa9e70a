/*
 * Stores one underline-fill choice, follow-text or a group wrapper, in an Object slot; each
 * setObject call replaces the previous one, and getObject returns null before any call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGTextUnderlineFill extends DrawingMLObject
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

    public final void setObject(DrawingMLCTTextUnderlineFillFollowText tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextUnderlineFillGroupWrapper tag)
    {
        object = tag;
    }
}
