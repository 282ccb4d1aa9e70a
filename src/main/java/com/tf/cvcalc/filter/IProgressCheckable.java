package com.tf.cvcalc.filter;

/**
 * A reader or writer that reports how far it has come.
 */
public interface IProgressCheckable {

	int getProgressMax();

	int getProgressMin();

	int getProgressValue();
}
