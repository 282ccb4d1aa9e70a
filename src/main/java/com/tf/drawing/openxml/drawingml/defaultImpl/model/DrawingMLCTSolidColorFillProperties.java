/*
 * Wraps one DrawingMLEGColorChoice and lets getColor reach the color object inside it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTSolidColorFillProperties extends DrawingMLObject{

    private DrawingMLEGColorChoice _EG_ColorChoice = null;
    public DrawingMLEGColorChoice getColorChoice() { return this._EG_ColorChoice; }
    public final void setColorChoice(DrawingMLEGColorChoice colorChoice) { this._EG_ColorChoice = colorChoice; }
    
    /**
     * Requires a color choice to be set first; with none set, this call throws
     * NullPointerException.
     */
    public Object getColor(){
    	return _EG_ColorChoice.getObject();
    }
}
