package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.content.Intent;

/**
 * Made when a login screen has returned: it is told at once of the result of that login (the
 * result code and data the login screen set).
 */
public abstract class OnlineLoginHandler {

	protected OnlineLoginHandler() {
		OnlineSession session = OnlineManager.getSession();
		Intent data = session.lastLoginData;
		int result = session.lastLoginResult;
		session.lastLoginData = null;
		session.lastLoginResult = Activity.RESULT_CANCELED;
		onComplete(session, data, result);
	}

	protected abstract void onComplete(OnlineSession session, Intent intent, int resultCode);
}
