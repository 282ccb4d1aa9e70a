package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The toasts a screen shows, so that all of them can be taken off the screen at once when the
 * screen goes away (a toast would otherwise stay over the next screen).
 */
public final class ToastManager {

	private static final ArrayList<WeakReference<Toast>> toasts = new ArrayList<WeakReference<Toast>>();

	private ToastManager() {
	}

	/** Makes a toast that {@link #cancelAll()} takes away. */
	public static synchronized Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toasts.add(new WeakReference<Toast>(toast));
		return toast;
	}

	/** Takes every toast made here off the screen. */
	public static synchronized void cancelAll() {
		for (WeakReference<Toast> ref : toasts) {
			Toast toast = ref.get();
			if (toast != null) {
				toast.cancel();
			}
		}
		toasts.clear();
	}
}
