package com.tf.drawing;

import java.io.Serializable;

/**
 * Where a shape stands: absolute, relative to its group, or anchored to cells.
 */
public interface IBounds extends Serializable, Cloneable {
    Object clone();
}
