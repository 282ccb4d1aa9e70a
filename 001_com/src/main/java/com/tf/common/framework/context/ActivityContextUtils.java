package com.tf.common.framework.context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The context the program keeps for a document while a screen works on it.
 */
public class ActivityContextUtils {

	private static final Map<Object, ActivityContextUtils> CONTEXTS = new WeakHashMap<Object, ActivityContextUtils>();

	/** Returns the context of a document, or null when it has none. */
	public static synchronized ActivityContextUtils getContext(Object document) {
		return CONTEXTS.get(document);
	}

	/** Gives a document a context. */
	public static synchronized void setContext(Object document, ActivityContextUtils context) {
		CONTEXTS.put(document, context);
	}
}
