package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBulletColorFollowText: bullets in the text colour.
 */
public class DrawingMLCTTextBulletColorFollowText extends DrawingMLObject {


}
