package com.tf.thinkdroid.write.ni.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

/**
 * Watches the memory of the process while a write screen is in front, and tells its listener once
 * when the native heap of the engine has used up what the device can give; it tells again only
 * after memory was freed.
 */
public class WriteMemoryMonitor {

	private static final String TAG = "WriteMemoryMonitor";

	/** time between two looks at the memory */
	private static final long INTERVAL_MILLIS = 1000L;

	/** share of the device memory the native heap may take before it counts as low */
	private static final float NATIVE_HEAP_SHARE = 0.75F;

	/**
	 * Told when the native heap of the engine runs low.
	 */
	public interface MemoryMonitorListener {
		void onLowNativeMemory();
	}

	private final MemoryMonitorListener listener;

	private final ActivityManager activityManager;

	private Thread thread;

	private volatile boolean paused;

	private volatile boolean stopped;

	/** low memory was reported and not yet over */
	private boolean reported;

	/**
	 * @param listener the listener; when it is a Context, the device memory limits are read from it
	 */
	public WriteMemoryMonitor(MemoryMonitorListener listener) {
		this.listener = listener;
		this.activityManager = listener instanceof Context
				? (ActivityManager) ((Context) listener).getSystemService(Context.ACTIVITY_SERVICE)
				: null;
	}

	public synchronized void start() {
		if (thread != null) {
			return;
		}
		stopped = false;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!stopped) {
					if (!paused) {
						check();
					}
					try {
						Thread.sleep(INTERVAL_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, TAG);
		thread.setDaemon(true);
		thread.start();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public synchronized void onDestroy() {
		stopped = true;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	void check() {
		boolean low = isLow();
		if (low && !reported) {
			reported = true;
			Log.w(TAG, "low native memory: " + Debug.getNativeHeapAllocatedSize());
			listener.onLowNativeMemory();
		} else if (!low) {
			reported = false;
		}
	}

	private boolean isLow() {
		if (activityManager == null) {
			return false;
		}
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		if (info.lowMemory) {
			return true;
		}
		long nativeHeap = Debug.getNativeHeapAllocatedSize();
		return info.totalMem > 0 && nativeHeap > info.totalMem * NATIVE_HEAP_SHARE;
	}
}
