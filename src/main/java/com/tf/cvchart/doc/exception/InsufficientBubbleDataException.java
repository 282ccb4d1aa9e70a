package com.tf.cvchart.doc.exception;

/**
 * Thrown when a bubble chart is asked for with too few series for its x values, y values and
 * bubble sizes.
 */
public class InsufficientBubbleDataException extends Exception {

	public InsufficientBubbleDataException() {
		super();
	}
}
