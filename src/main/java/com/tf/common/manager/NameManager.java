package com.tf.common.manager;

/**
 * The user's name as the spreadsheet's save action asks for it: the same name as UserManager.
 */
public final class NameManager {
	private static final NameManager instance = new NameManager();

	private NameManager() {
	}

	public static NameManager getInstance() {
		return instance;
	}

	public String getUserName() {
		return UserManager.getInstance().getUserName();
	}
}
