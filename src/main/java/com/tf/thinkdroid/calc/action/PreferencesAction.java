/*
 * Opens the calculator's preferences screen as an activity started for a result, after taking
 * keyboard and focus away from the book view.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.R;

/**
 * The preference action.<br>
 */
public final class PreferencesAction extends CalcControlledDialog {
	public PreferencesAction(TFActivity activity, int commandID) {
		super(activity, R.id.calc_action_preferences);
	}

	@Override
	protected final void doIt(ActionContext actionContext) {
		// Hides the soft keyboard and clears focus before opening preferences. Backup is enabled
		// only when the document is not DRM-restricted.
		InputMethodManager im = (InputMethodManager) getViewer().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Relies on the book view existing, because its window token is used to dismiss the soft
		// keyboard.
		im.hideSoftInputFromWindow(getViewer().getBookView().getWindowToken(), 0);
		getViewer().getBookView().clearFocus();
		Intent intent = new Intent(getViewer(), CalcPreferences.class);
		intent.putExtra("BackupEnable", !getViewer().isDrmRestricted());
		// The result comes back to the viewer with the settings id as its request code, not the
		// preferences action id set in the constructor.
		IntentUtils.startActivitySafelyForResult(getViewer(), intent, R.id.calc_action_settings);
	}
}
