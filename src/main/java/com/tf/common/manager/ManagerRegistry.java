package com.tf.common.manager;

/**
 * Holds the platform's helper of the document managers.
 */
public final class ManagerRegistry {
	private static ManagerHelper helper;

	private ManagerRegistry() {
	}

	public static synchronized void register(ManagerHelper newHelper) {
		helper = newHelper;
	}

	/** The registered helper, or null. */
	public static synchronized ManagerHelper getHelper() {
		return helper;
	}
}
