package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Date;

/**
 * Device and screen facts used with dates and layouts.
 */
public final class DateFormatUtil {

	/** 1 for a tablet (a large screen), 2 for a phone. */
	public static int getDeviceType() {
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 2;
	}

	/** 1 for a large (HD) screen, 2 otherwise. */
	public static int getScreenType() {
		return getDeviceType();
	}

	/** The date and time in the user's format, e.g. for a file list. */
	public static String format(Context context, Date date) {
		return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
				+ android.text.format.DateFormat.getTimeFormat(context).format(date);
	}

	/** The date and time in the user's format. */
	public static String formatDate(Context context, Date date) {
		return format(context, date);
	}

	/** Density-independent pixels in screen pixels. */
	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int toPixels(Context context, int dp) {
		return dpToPx(context, dp);
	}

	/** The display's width and height in pixels. */
	public static float[] getDisplaySize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		return new float[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * The size in pixels of the activity's content area (its window without the system bars), the
	 * long side first: the first is the width held sideways, the second the width held upright.
	 */
	public static float[] getContentSize(Activity activity) {
		android.graphics.Rect frame = new android.graphics.Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		float width = frame.width();
		float height = frame.height();
		return new float[] { Math.max(width, height), Math.min(width, height) };
	}

	/** The screen's width and height in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** Whether the activity runs on a tablet (a large screen). */
	public static boolean isTablet(Activity activity) {
		int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Density-independent pixels in screen pixels (same as dpToPx). */
	public static int dipToPixel(Context context, int dip) {
		return dpToPx(context, dip);
	}

	/** Whether a table size picker must be narrow (fewer columns): on a phone held upright. */
	public static boolean useCompactTable(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		return configuration.smallestScreenWidthDp < 600 && configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** Whether the context's screen is a tablet's (a large screen). */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The view's place in its parent with its measured size; measured first when it is not yet. */
	public static android.graphics.Rect getBounds(android.view.View view) {
		if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
			view.measure(0, 0);
		}
		return new android.graphics.Rect(view.getLeft(), view.getTop(), view.getLeft() + view.getMeasuredWidth(),
				view.getTop() + view.getMeasuredHeight());
	}

	/** The height of the status bar in pixels; 0 when the platform does not tell it. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Whether the editors open documents in their reading mode first, with the format tool bar
	 * and the switch to editing: on a tablet's screen.
	 */
	public static boolean isEnabled(Context context) {
		return isTablet(context);
	}

	/** Whether the screen runs with the themes of before Android 3 (no action bar). */
	public static boolean hasLegacyTheme(Activity activity) {
		return activity.getApplicationInfo().targetSdkVersion < 11;
	}

	/** Whether the device shows the on-screen navigation bar (no hardware keys). */
	public static boolean isNavBarShown(Activity activity) {
		Resources resources = activity.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && resources.getBoolean(id);
	}

	/** Shows a view's hint (its description) for a moment next to it, as for a long press. */
	public static void showHint(Context context, android.view.View view, CharSequence hint) {
		if (hint == null || hint.length() == 0) {
			return;
		}
		android.widget.Toast.makeText(context, hint, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** Whether the screen runs with the dark variant of the program's theme (the light one is the usual). */
	public static boolean isAlternateTheme(Context context) {
		android.util.TypedValue value = new android.util.TypedValue();
		return context.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true) && value.data == 0;
	}

	/** A wake lock that keeps the screen on while a document is read (held by the screen while needed). */
	public static android.os.PowerManager.WakeLock newWakeLock(Activity activity) {
		android.os.PowerManager power = (android.os.PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		return power.newWakeLock(android.os.PowerManager.SCREEN_BRIGHT_WAKE_LOCK, activity.getClass().getName());
	}
}
