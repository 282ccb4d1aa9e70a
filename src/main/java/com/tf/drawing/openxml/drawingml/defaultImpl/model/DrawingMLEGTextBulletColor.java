/*
 * Keeps the bullet colour choice, either follow-text or an explicit colour, in one Object slot;
 * setObject overwrites it and getObject yields null before any call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGTextBulletColor extends DrawingMLObject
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

    public final void setObject(DrawingMLCTTextBulletColorFollowText tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTColor tag)
    {
        object = tag;
    }
}
