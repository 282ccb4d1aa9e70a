package com.tf.calc.doc.pivot;

/**
 * Gives the labels of a pivot source's fields in order.
 */
public interface LabelIterator {

	boolean hasNext();

	String next();
}
