package com.tf.thinkdroid.show.common.concurrent;

/**
 * Makes the result a loader is asked for, by slide id, on the loader's thread.
 */
public interface LoadSource {

	/** The result for the slide, or null when it cannot be made now. */
	Object provide(int slideId);

	/** Stops the making of the slide's result, when it runs. */
	void cancel(int slideId);
}
