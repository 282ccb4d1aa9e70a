package com.tf.cvchart.doc.exception;

/**
 * Thrown when a surface chart is asked for with fewer than two series (or data points) to span a
 * surface.
 */
public class InsufficientSurfaceDataException extends Exception {

	public InsufficientSurfaceDataException() {
		super();
	}
}
