package com.tf.common.manager;

/**
 * The manager that the process registers for its documents; one is registered at a time.
 */
public abstract class BaseManager {
	private static BaseManager instance;

	public static synchronized void register(BaseManager manager) {
		instance = manager;
	}

	public static synchronized BaseManager getInstance() {
		return instance;
	}
}
