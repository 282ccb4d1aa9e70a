package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextNoAutofit: text not fitted.
 */
public class DrawingMLCTTextNoAutofit extends DrawingMLObject {


}
