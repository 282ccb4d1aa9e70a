package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextUnderlineFillFollowText: underline filled as the text.
 */
public class DrawingMLCTTextUnderlineFillFollowText extends DrawingMLObject {


}
