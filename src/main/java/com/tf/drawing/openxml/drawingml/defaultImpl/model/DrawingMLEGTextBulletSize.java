/*
 * Keeps one bullet-size choice (follow-text, percent or point) in an Object slot, and each of the
 * three setters overwrites it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGTextBulletSize extends DrawingMLObject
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
        // Returns null before any setter has run; callers test the runtime type to tell the three
        // cases apart.
        return object;
    }

    /**
        cases 
     */

    public final void setObject(DrawingMLCTTextBulletSizeFollowText tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextBulletSizePercent tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextBulletSizePoint tag)
    {
        object = tag;
    }
}
