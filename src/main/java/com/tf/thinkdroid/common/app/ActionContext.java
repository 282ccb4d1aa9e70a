package com.tf.thinkdroid.common.app;

import java.util.HashMap;

/**
 * The values an action runs with, under their keys ("thinkdroid.action.selected",
 * "thinkdroid.action.intent", "thinkdroid.action.savecallback"...).
 */
public class ActionContext extends HashMap<String, Object> {

	public ActionContext() {
		super();
	}

	/** A context made ready for the given number of values. */
	public ActionContext(int size) {
		super(size);
	}

	public Object getExtra(String key) {
		return get(key);
	}

	public void putExtra(String key, Object value) {
		put(key, value);
	}
}
