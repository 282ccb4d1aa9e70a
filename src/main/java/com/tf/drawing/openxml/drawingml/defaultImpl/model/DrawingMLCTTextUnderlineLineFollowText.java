package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextUnderlineLineFollowText: underline stroked as the text.
 */
public class DrawingMLCTTextUnderlineLineFollowText extends DrawingMLObject {


}
