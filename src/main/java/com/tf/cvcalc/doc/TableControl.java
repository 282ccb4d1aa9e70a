package com.tf.cvcalc.doc;

/**
 * A table a host control shape holds: it is drawn with the cells, not as a picture.
 */
public class TableControl implements ShapeControl {
}
