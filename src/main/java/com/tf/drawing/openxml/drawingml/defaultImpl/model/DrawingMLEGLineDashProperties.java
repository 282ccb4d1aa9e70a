/*
 * Keeps one line-dash choice, either a preset dash or a dash-stop list, in one Object slot, and a
 * later setObject call overwrites the earlier one.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGLineDashProperties extends DrawingMLObject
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
        // Null if no setter has been called.
        return object;
    }

    /**
        cases 
     */

    public final void setObject(DrawingMLCTPresetLineDashProperties tag)
    {
        object = tag;
    }

    public final void setObject(DrawingMLCTDashStopList tag)
    {
        object = tag;
    }
}
