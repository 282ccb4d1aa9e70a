/*
 * Stores one bullet typeface choice, follow-text or an explicit text font, in a single Object
 * slot. Each setter replaces the earlier value, and getObject returns null until one is made.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGTextBulletTypeface extends DrawingMLObject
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

    public final void setObject(DrawingMLCTTextBulletTypefaceFollowText tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextFont tag)
    {
        object = tag;
    }
}
