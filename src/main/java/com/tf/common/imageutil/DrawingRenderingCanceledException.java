package com.tf.common.imageutil;

/**
 * Drawing stopped because it was cancelled (CancelInfo).
 */
public class DrawingRenderingCanceledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DrawingRenderingCanceledException() {
		super("drawing canceled");
	}
}
