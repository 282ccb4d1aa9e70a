package com.tf.cvchart.view.exception;

/**
 * Thrown when the series of a chart do not fit a volume candlestick chart, which needs five series.
 */
public class InsufficientVolumnCandleDataException extends Exception {

	public InsufficientVolumnCandleDataException(String message) {
		super(message);
	}
}
