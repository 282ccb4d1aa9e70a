package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import java.io.Serializable;

/**
 * The text content of an element, written as it is.
 */
public class SimpleTextValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String value = null;

    public SimpleTextValue() {
    }

    public SimpleTextValue(String value) {
        this.value = value;
    }
}
