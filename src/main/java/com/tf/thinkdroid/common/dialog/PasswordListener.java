package com.tf.thinkdroid.common.dialog;

/**
 * Told the password the user entered.
 */
public interface PasswordListener {

	void onPasswordEntered(String password);
}
