/*
 * Holds one 3D text choice, a 3D shape or flat text, in an Object slot; each setter replaces the
 * stored value, and getObject returns null until then.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGText3D extends DrawingMLObject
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

    public final void setObject(DrawingMLCTShape3D tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTFlatText tag)
    {
        object = tag;
    }
}
