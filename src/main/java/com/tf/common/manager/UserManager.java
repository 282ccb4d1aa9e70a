package com.tf.common.manager;

/**
 * The user's name, written as author and last author of the documents the user saves: the name
 * set here, else the platform helper's, else the system's user name.
 */
public class UserManager {
	private static final UserManager instance = new UserManager();

	private String userName;

	protected UserManager() {
	}

	public static UserManager getInstance() {
		return instance;
	}

	public synchronized void setUserName(String name) {
		userName = name;
	}

	public synchronized String getUserName() {
		if (userName != null) {
			return userName;
		}
		ManagerHelper helper = ManagerRegistry.getHelper();
		String name = helper == null ? null : helper.getUserName();
		return name != null ? name : System.getProperty("user.name", "");
	}
}
