package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_AlphaCeilingEffect: every non-zero alpha made full.
 */
public class DrawingMLCTAlphaCeilingEffect extends DrawingMLObject {


}
