package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.io.Serializable;

/**
 * Base of the DrawingML markup objects.
 */
public class DrawingMLObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
