package com.tf.common.framework.context;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The values a document screen shares with its actions (e.g. "action.save.exit"), one registry per
 * activity. A locked registry tells the automatic save to keep off.
 */
public final class ActivityContextRegistry {

	private static final Map<Activity, ActivityContextRegistry> registries = new WeakHashMap<Activity, ActivityContextRegistry>();

	private final Map<String, ContextValue> values = new HashMap<String, ContextValue>();

	private boolean locked;

	/** Gives the activity its registry, an empty one the first time. */
	public static synchronized void register(Activity activity) {
		if (!registries.containsKey(activity)) {
			registries.put(activity, new ActivityContextRegistry());
		}
	}

	/** The activity's registry, made when the activity has none yet. */
	public static synchronized ActivityContextRegistry get(Activity activity) {
		register(activity);
		return registries.get(activity);
	}

	public synchronized void put(String key, ContextValue value) {
		values.put(key, value);
	}

	public synchronized boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public synchronized ContextValue get(String key) {
		return values.get(key);
	}

	public synchronized boolean isLocked() {
		return locked;
	}

	public synchronized void setLocked(boolean locked) {
		this.locked = locked;
	}
}
