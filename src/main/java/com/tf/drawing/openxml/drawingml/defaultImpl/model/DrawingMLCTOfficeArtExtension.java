package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_OfficeArtExtension: an extension named by its URI, kept as read.
 */
public class DrawingMLCTOfficeArtExtension extends DrawingMLObject {

    public String uri = null;
    public String content = null;
}
