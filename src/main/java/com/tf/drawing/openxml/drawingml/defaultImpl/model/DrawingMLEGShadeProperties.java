/*
 * Stores one shade choice, linear or path, in an Object slot that each setObject overload
 * overwrites; getObject returns null until one of them has been called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGShadeProperties extends DrawingMLObject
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
        return object;
    }

    /**
        cases 
     */

    public final void setObject(DrawingMLCTLinearShadeProperties tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTPathShadeProperties tag)
    {
        object = tag;
    }
}
