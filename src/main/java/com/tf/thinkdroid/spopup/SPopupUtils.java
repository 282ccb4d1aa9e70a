package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.R;

import java.lang.ref.WeakReference;

/**
 * Measures of the popup action bar, and the soft keyboard of the screen it was last measured on.
 */
public final class SPopupUtils {

	/** The screen whose action bar was measured last. */
	private static WeakReference<Activity> screen = new WeakReference<Activity>(null);

	private static float dimension(Activity activity, int id) {
		screen = new WeakReference<Activity>(activity);
		return activity.getResources().getDimension(id);
	}

	/** The space before the first and after the last item of the bar. */
	public static float getSidePadding(Activity activity) {
		return dimension(activity, R.dimen.spopup_actionbar_side_padding);
	}

	public static float getActionbarMinWidth(Activity activity) {
		return dimension(activity, R.dimen.spopup_actionbar_min_width);
	}

	/** The bar's height; 0 leaves it to the layout. */
	public static float getActionbarHeight(Activity activity) {
		return dimension(activity, R.dimen.spopup_actionbar_height);
	}

	/** Hides the soft keyboard of the screen whose bar was measured last, if it shows one. */
	public static void hideSoftKeyboard() {
		Activity activity = screen.get();
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
