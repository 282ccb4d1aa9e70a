package com.tf.cvchart.view.exception;

/**
 * Thrown when the series of a chart do not fit a volume high-low-close chart, which needs four series.
 */
public class InsufficientVolumnHiLoDataException extends Exception {

	public InsufficientVolumnHiLoDataException(String message) {
		super(message);
	}
}
