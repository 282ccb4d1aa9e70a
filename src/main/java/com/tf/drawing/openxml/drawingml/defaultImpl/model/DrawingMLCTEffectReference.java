package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_EffectReference: an effect named by reference.
 */
public class DrawingMLCTEffectReference extends DrawingMLObject {

    public String ref = null;
}
