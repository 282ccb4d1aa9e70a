package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import java.io.Serializable;

/**
 * A string attribute value, written as it is.
 */
public class SimpleStringValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String value = null;

    public SimpleStringValue() {
    }

    public SimpleStringValue(String value) {
        this.value = value;
    }
}
