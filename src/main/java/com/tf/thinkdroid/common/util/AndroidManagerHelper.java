package com.tf.thinkdroid.common.util;

import com.tf.common.manager.ManagerHelper;

/**
 * What the document managers learn from the platform on Android: the program knows neither the
 * user's name nor a name to write documents under, so both stay unset.
 */
public class AndroidManagerHelper implements ManagerHelper {

	@Override
	public String getUserName() {
		return null;
	}

	@Override
	public String getApplicationName() {
		return null;
	}
}
