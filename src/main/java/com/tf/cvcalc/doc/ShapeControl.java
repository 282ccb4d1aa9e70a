package com.tf.cvcalc.doc;

/**
 * An object a host control shape of a sheet holds and the program draws (a chart, a table).
 */
public interface ShapeControl {
}
