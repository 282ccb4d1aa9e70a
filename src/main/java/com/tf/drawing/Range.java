package com.tf.drawing;

import java.io.Serializable;

/**
 * The range an adjust handle may move in, between two operands.
 */
public class Range implements Serializable {

    private static final long serialVersionUID = 1L;

    public Argument start;
    public Argument end;

    public Range() {
    }

    public Range(Argument start, Argument end) {
        this.start = start;
        this.end = end;
    }

    public String toString() {
        return start + "," + end;
    }
}
