package com.tf.cvchart.view.exception;

/**
 * Thrown when the series of a chart do not fit a high-low-close chart, which needs three series.
 */
public class InsufficientHiLoDataException extends Exception {

	public InsufficientHiLoDataException(String message) {
		super(message);
	}
}
