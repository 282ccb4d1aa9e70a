package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_GrayscaleEffect: colours turned to shades of grey.
 */
public class DrawingMLCTGrayscaleEffect extends DrawingMLObject {


}
