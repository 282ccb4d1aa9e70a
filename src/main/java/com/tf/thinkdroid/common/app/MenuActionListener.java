package com.tf.thinkdroid.common.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A menu item another app asked for (e.g. "add to collection"): it starts that app's intent.
 */
class MenuActionListener extends ActionEventUtils {

	private final Context context;
	private final Intent intent;

	MenuActionListener(ActionFrameWorkActivity activity, Context context, int actionId, Intent intent) {
		super(activity, actionId);
		this.context = context;
		this.intent = intent;
	}

	@Override
	protected void doIt(ActionContext actionContext) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("Thinkdroid", "menu action target not found: " + intent, e);
		}
	}
}
