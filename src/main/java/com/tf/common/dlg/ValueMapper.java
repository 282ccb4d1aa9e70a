package com.tf.common.dlg;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the values a dialog or a model uses to the values a file format writes for them. Pairs are
 * registered by the code that knows both sides; a value with no pair registered passes unchanged.
 */
public final class ValueMapper {
	private static final Map<Integer, Integer> values = new HashMap<Integer, Integer>();

	private ValueMapper() {
	}

	public static synchronized void register(int from, int to) {
		values.put(Integer.valueOf(from), Integer.valueOf(to));
	}

	public static synchronized int map(int value) {
		Integer mapped = values.get(Integer.valueOf(value));
		return mapped == null ? value : mapped.intValue();
	}
}
