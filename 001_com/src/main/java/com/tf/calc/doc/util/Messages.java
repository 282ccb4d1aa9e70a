package com.tf.calc.doc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts the spreadsheet model shows in documents (pivot item names and the like), by key.
 */
public final class Messages {

	private static final Map<String, String> TEXTS = new HashMap<String, String>();

	static {
		TEXTS.put("ID_PIVOT_EMPTY_VALUE", "(blank)");
		TEXTS.put("ID_PIVOT_GRAND_TOTAL", "Grand Total");
		TEXTS.put("ID_PIVOT_TOTAL", "Total");
		TEXTS.put("ID_PIVOT_DATA", "Data");
		TEXTS.put("ID_PIVOT_VALUES", "Values");
	}

	private Messages() {
	}

	/** Returns the text of a key (the key itself when it has none). */
	public static String getString(String key) {
		String s = TEXTS.get(key);
		return s != null ? s : key;
	}
}
