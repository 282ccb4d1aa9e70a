package com.tf.thinkdroid.common.activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The summary information properties the properties screen shows: title (2), author (4) and
 * last saved by (8).
 */
final class PropertyKeys {

	private static final Set<Integer> SUPPORTED;

	static {
		Set<Integer> keys = new HashSet<Integer>();
		keys.add(Integer.valueOf(2));
		keys.add(Integer.valueOf(4));
		keys.add(Integer.valueOf(8));
		SUPPORTED = Collections.unmodifiableSet(keys);
	}

	static Set getSupportedKeys() {
		return SUPPORTED;
	}
}
