package com.tf.drawing;

import java.io.Serializable;

/**
 * Data the program that owns the drawing keeps with a shape (placeholder, hyperlink, anchor).
 */
public class ClientData implements Serializable {

    private static final long serialVersionUID = 1L;
}
