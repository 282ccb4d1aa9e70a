package com.tf.thinkdroid.manager;

/**
 * Checks whether the implementer needs a refresh.
 */
public interface Refreshable {
	public boolean needsRefresh();
}
