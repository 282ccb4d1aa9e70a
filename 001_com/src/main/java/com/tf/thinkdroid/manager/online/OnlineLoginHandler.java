package com.tf.thinkdroid.manager.online;

import android.content.Intent;

/**
 * Made when a login screen has returned: it is told at once of the result of that login (the
 * result code and data the login screen set).
 */
public abstract class OnlineLoginHandler {

	protected OnlineLoginHandler() {
		OnlineSession session = OnlineManager.getSession();
		onComplete(session, session.lastLoginData, session.lastLoginResult);
	}

	protected abstract void onComplete(OnlineSession session, Intent intent, int resultCode);
}
