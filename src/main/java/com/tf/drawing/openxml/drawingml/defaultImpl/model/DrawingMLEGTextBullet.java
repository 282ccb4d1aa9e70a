/*
 * Holds one bullet choice (no bullet, auto-number, character or blip bullet) in a single Object
 * slot. The four overloads only narrow the accepted types, and each call discards the previous
 * bullet.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGTextBullet extends DrawingMLObject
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
        // Null until a setter runs; callers test the runtime type.
        return object;
    }

    /**
        cases 
     */

    public final void setObject(DrawingMLCTTextNoBullet tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextAutonumberBullet tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextCharBullet tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextBlipBullet tag)
    {
        object = tag;
    }
}
