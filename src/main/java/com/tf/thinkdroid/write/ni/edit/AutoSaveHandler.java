package com.tf.thinkdroid.write.ni.edit;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.tf.thinkdroid.common.app.TimeoutListener;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor's auto-save timers, one per auto-save type. A timer is an alarm set to the
 * listener's idle timeout after the last change; when it goes off, the listener's onTimeout runs
 * with the activity. Each change of the document sets the alarm again.
 */
public class AutoSaveHandler {

	/** Auto-save after the user has left the modified document idle for the preference's time. */
	public static final int TYPE_IDLE = 1;

	/** The preference of the idle time, in seconds. */
	static final String PREF_IDLE_TIME = "write_pref_key_idle_time_auto_save";
	private static final int DEFAULT_IDLE_TIME = 300;

	private final AbstractWriteActivity mActivity;
	private final SparseArray<TimeoutListener> mListeners = new SparseArray<TimeoutListener>();
	private final SparseArray<BroadcastReceiver> mReceivers = new SparseArray<BroadcastReceiver>();

	public AutoSaveHandler(AbstractWriteActivity activity) {
		mActivity = activity;
	}

	/** The idle time of the type, in milliseconds. */
	public int getAutoSaveTerm(int autoSaveType) {
		if (autoSaveType == TYPE_IDLE) {
			int seconds = PreferenceManager.getDefaultSharedPreferences(mActivity).getInt(PREF_IDLE_TIME, DEFAULT_IDLE_TIME);
			return seconds * 1000;
		}
		return 0;
	}

	/** Registers the listener under its type (replacing the one there) and sets its alarm. */
	public void registerIdleTimer(final TimeoutListener listener, int autoSaveType) {
		deRegisterIdleTimer(autoSaveType);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
					listener.onTimeout(mActivity);
				}
			}
		};
		IntentFilter filter = new IntentFilter(listener.getAction());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(receiver, filter);
		}
		mListeners.put(autoSaveType, listener);
		mReceivers.put(autoSaveType, receiver);
		rescheduleIdleTimer(System.currentTimeMillis(), autoSaveType);
	}

	/** Sets the type's alarm to its idle time after the given moment (the last change). */
	public void rescheduleIdleTimer(long lastInteractTime, int autoSaveType) {
		TimeoutListener listener = mListeners.get(autoSaveType);
		if (listener == null) {
			return;
		}
		int timeout = listener.getIdleTimeout();
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		if (timeout <= 0) {
			alarmManager.cancel(listener.getPendingIntent());
			return;
		}
		alarmManager.set(AlarmManager.RTC_WAKEUP, lastInteractTime + timeout, listener.getPendingIntent());
	}

	/** Cancels the type's alarm and forgets its listener. */
	public void deRegisterIdleTimer(int autoSaveType) {
		TimeoutListener listener = mListeners.get(autoSaveType);
		if (listener != null) {
			AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(listener.getPendingIntent());
			mListeners.remove(autoSaveType);
		}
		BroadcastReceiver receiver = mReceivers.get(autoSaveType);
		if (receiver != null) {
			try {
				mActivity.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// already unregistered with the activity
			}
			mReceivers.remove(autoSaveType);
		}
	}
}
