/*
 * Holds one text-run choice (a regular run, a line break or a field) in a single Object slot, and
 * each setter overwrites it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGTextRun extends DrawingMLObject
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
        // Null until set; callers must check which of the three types it holds.
        return object;
    }

    /**
        cases 
     */

    public final void setObject(DrawingMLCTRegularTextRun tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextLineBreak tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTTextField tag)
    {
        object = tag;
    }
}
