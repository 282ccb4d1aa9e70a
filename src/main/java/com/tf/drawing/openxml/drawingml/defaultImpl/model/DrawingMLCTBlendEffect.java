package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_BlendEffect: an effect container blended in by a mode.
 */
public class DrawingMLCTBlendEffect extends DrawingMLObject {

    public DrawingMLCTEffectContainer cont = null;
    public String blend = null;
}
