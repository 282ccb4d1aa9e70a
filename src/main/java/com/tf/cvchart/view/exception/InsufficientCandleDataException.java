package com.tf.cvchart.view.exception;

/**
 * Thrown when the series of a chart do not fit a candlestick (open, high, low, close) chart, which needs four series.
 */
public class InsufficientCandleDataException extends Exception {

	public InsufficientCandleDataException(String message) {
		super(message);
	}
}
