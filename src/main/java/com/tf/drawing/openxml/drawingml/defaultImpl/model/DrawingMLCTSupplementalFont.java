package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_SupplementalFont: the font of a script.
 */
public class DrawingMLCTSupplementalFont extends DrawingMLObject {

    public String script = null;
    public String typeface = null;
}
