/*
 * Holds a fixed table of English texts keyed by name, filled once when the class loads. getString
 * looks a key up and falls back to the key itself, so callers always get some text to show.
 */
package com.tf.calc.doc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts the spreadsheet model shows in documents (pivot item names and the like) and its
 * messages to the user, by key.
 */
public final class Messages {

	/**
	 * Filled only in the static block below and read only by getString.
	 */
	private static final Map<String, String> TEXTS = new HashMap<String, String>();

	static {
		TEXTS.put("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", "You cannot change part of an array.");
		TEXTS.put("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", "This action won't work on multiple selections.");
		TEXTS.put("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE",
				"Cannot change part of a merged cell.");
		TEXTS.put("ID_MSG_SOME_MERGED_CELLS_WOULD_BE_UNMERGED", "Some merged cells would be unmerged.");
		TEXTS.put("ID_MSG_CANNOT_CHANGE_PIVOT_TABLE", "Cannot change this part of a PivotTable report.");
		// Pivot texts. Several keys share one text, such as the two grand total keys and the two
		// count keys.
		TEXTS.put("ID_PIVOT_EMPTY_VALUE", "(blank)");
		TEXTS.put("ID_PIVOT_GRAND_TOTAL", "Grand Total");
		TEXTS.put("ID_PIVOT_TOTAL", "Total");
		TEXTS.put("ID_PIVOT_DATA", "Data");
		TEXTS.put("ID_PIVOT_VALUES", "Values");
		TEXTS.put("ID_PIVOT_GRAND_TOTAL_NAME", "Grand Total");
		TEXTS.put("ID_PIVOT_ENTIRE_NAME", "Total");
		TEXTS.put("ID_PIVOT_PAGE_FIELD_VALUE_ALL", "(All)");
		TEXTS.put("ID_PIVOT_PAGE_FIELD_VALUE_MULTIPLE", "(Multiple Items)");
		TEXTS.put("ID_PIVOT_SUBTOTAL_TOTAL", "Total");
		TEXTS.put("ID_PIVOT_SUBTOTAL_SUM", "Sum");
		TEXTS.put("ID_PIVOT_SUBTOTAL_COUNT", "Count");
		TEXTS.put("ID_PIVOT_SUBTOTAL_AVERAGE", "Average");
		TEXTS.put("ID_PIVOT_SUBTOTAL_MAX", "Max");
		TEXTS.put("ID_PIVOT_SUBTOTAL_MIN", "Min");
		TEXTS.put("ID_PIVOT_SUBTOTAL_PRODUCT", "Product");
		TEXTS.put("ID_PIVOT_SUBTOTAL_COUNT_NUMS", "Count");
		TEXTS.put("ID_PIVOT_SUBTOTAL_STDDEV", "StdDev");
		TEXTS.put("ID_PIVOT_SUBTOTAL_STDDEVP", "StdDevp");
		TEXTS.put("ID_PIVOT_SUBTOTAL_VAR", "Var");
		TEXTS.put("ID_PIVOT_SUBTOTAL_VARP", "Varp");
		// Each "_OF" text ends with a space so that a field name can be appended directly, e.g.
		// "Sum of " + "Sales" gives "Sum of Sales".
		TEXTS.put("ID_PIVOT_SUBTOTAL_TOTAL_OF", "Total ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_SUM_OF", "Sum of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_COUNT_OF", "Count of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_AVERAGE_OF", "Average of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_MAX_OF", "Max of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_MIN_OF", "Min of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_PRODUCT_OF", "Product of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_COUNT_NUMS_OF", "Count of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_STDDEV_OF", "StdDev of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_STDDEVP_OF", "StdDevp of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_VAR_OF", "Var of ");
		TEXTS.put("ID_PIVOT_SUBTOTAL_VARP_OF", "Varp of ");
	}

	/**
	 * Private, so no instances exist and everything goes through the static lookup.
	 */
	private Messages() {
	}

	/** Returns the text of a key (the key itself when it has none). */
	public static String getString(String key) {
		// For example, "ID_PIVOT_DATA" gives "Data" and an unknown key "X" gives "X". For a null
		// key, HashMap.get returns null, so null comes back.
		String s = TEXTS.get(key);
		return s != null ? s : key;
	}
}
