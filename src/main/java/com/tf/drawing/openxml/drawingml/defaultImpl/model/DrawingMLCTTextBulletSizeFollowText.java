package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBulletSizeFollowText: bullets in the text size.
 */
public class DrawingMLCTTextBulletSizeFollowText extends DrawingMLObject {


}
