package com.tf.thinkdroid.manager.online;

/**
 * Told when an action of an online client has ended, and whether it succeeded.
 */
public abstract class OnlineClientHandler {

	protected OnlineClientHandler() {
	}

	protected abstract void onComplete(OnlineClient client, boolean success);
}
