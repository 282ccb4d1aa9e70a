package com.tf.drawing;

import java.io.Serializable;

/**
 * The text a shape holds, kept by the program that owns the drawing (sheet, slide).
 */
public interface IClientTextbox extends Serializable {

    /** Tells the text the shape it is set on. */
    default void setShape(IShape shape) {
    }
}
