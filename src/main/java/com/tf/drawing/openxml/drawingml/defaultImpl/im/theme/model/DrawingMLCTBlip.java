/*
 * Overrides both blip index accessors with final versions backed by its own field, so subclasses
 * cannot change this storage.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.theme.model;

public class DrawingMLCTBlip extends
        com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip {

    /**
     * Reads -1 until setBlipIndex runs, because the superclass's private blipIndex is never
     * touched here.
     */
    private int blipIndex = -1;

    /**
     * blip 파일의 id 
     * @param blipIndex
     */
    @Override
    public final void setBlipIndex(int blipIndex){
        this.blipIndex = blipIndex;
    }

    /**
     * blip 파일의 id
     * @return
     */
    @Override
    public final int getBlipIndex(){
        return blipIndex;
    }
}
