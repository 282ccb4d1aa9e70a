package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBulletTypefaceFollowText: bullets in the text font.
 */
public class DrawingMLCTTextBulletTypefaceFollowText extends DrawingMLObject {


}
