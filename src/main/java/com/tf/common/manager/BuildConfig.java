package com.tf.common.manager;

/**
 * Facts of the build that documents record: the application's name (set by the application,
 * else given by the platform helper).
 */
public final class BuildConfig {
	private static final BuildConfig instance = new BuildConfig();

	private String applicationName;

	private BuildConfig() {
	}

	public static BuildConfig getInstance() {
		return instance;
	}

	public synchronized void setApplicationName(String name) {
		applicationName = name;
	}

	/** The application's name, or null when none is known. */
	public synchronized String getApplicationName() {
		if (applicationName != null) {
			return applicationName;
		}
		ManagerHelper helper = ManagerRegistry.getHelper();
		return helper == null ? null : helper.getApplicationName();
	}
}
