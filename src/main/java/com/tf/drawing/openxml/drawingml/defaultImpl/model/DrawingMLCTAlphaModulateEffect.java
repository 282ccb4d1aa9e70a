package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_AlphaModulateEffect: alpha multiplied by that of an effect container.
 */
public class DrawingMLCTAlphaModulateEffect extends DrawingMLObject {

    public DrawingMLCTEffectContainer cont = null;
}
