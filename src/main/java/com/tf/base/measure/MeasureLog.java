/*
 * Keeps time marks for each measure name in one static map and prints them relative to that name's
 * first mark. log adds a mark only while BuildFlags.isMeasureEnabled() is true; mark and record
 * pass to it, and print passes to report. Every access to the map goes through a synchronized
 * static method, so marks from several threads join one list per name in call order.
 */
package com.tf.base.measure;

import android.util.Log;

import com.tf.base.BuildFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Time marks by measure name (e.g. "INIT_OPEN"), kept only when measuring is enabled; report
 * prints each mark with the milliseconds since the first one.
 */
public final class MeasureLog {
	private static final Map<String, List<Object[]>> marks = new HashMap<String, List<Object[]>>();

	public static synchronized void log(String name, String message) {
		if (!BuildFlags.isMeasureEnabled()) return;
		List<Object[]> list = marks.get(name);
		if (list == null) {
			list = new ArrayList<Object[]>();
			marks.put(name, list);
		}
		// Each mark is {time in ms as a Long, message}. report and describe cast index 0 back to
		// Long.
		list.add(new Object[] { Long.valueOf(System.currentTimeMillis()), message });
	}

	public static void mark(String name, String message) {
		log(name, message);
	}

	public static void record(String name, String message) {
		log(name, message);
	}

	public static synchronized void clear(String name) {
		marks.remove(name);
	}

	public static synchronized void report(String name) {
		List<Object[]> list = marks.get(name);
		if (list == null || list.isEmpty()) return;
		// Offsets count from the first mark: marks at 1000 and 1250 ms print as "+0ms" and
		// "+250ms".
		long start = ((Long) list.get(0)[0]).longValue();
		for (Object[] mark : list) {
			Log.i("MeasureLog", name + " +" + (((Long) mark[0]).longValue() - start) + "ms " + mark[1]);
		}
	}

	public static void print(String name) {
		report(name);
	}

	/** Every mark kept, by measure name, one line each. */
	static synchronized String describe() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, List<Object[]>> entry : marks.entrySet()) {
			// A list enters the map only together with its first mark, so get(0) exists. clear
			// removes the whole list.
			long start = ((Long) entry.getValue().get(0)[0]).longValue();
			for (Object[] mark : entry.getValue()) {
				text.append(entry.getKey()).append(" +").append(((Long) mark[0]).longValue() - start)
						.append("ms ").append(mark[1]).append('\n');
			}
		}
		return text.toString();
	}
}
