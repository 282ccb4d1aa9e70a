package com.tf.drawing;

/**
 * Base of the bounds kinds.
 */
public abstract class Bounds implements IBounds {

    private static final long serialVersionUID = 1L;

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
