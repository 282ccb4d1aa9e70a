package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextNoBullet: no bullet.
 */
public class DrawingMLCTTextNoBullet extends DrawingMLObject {


}
