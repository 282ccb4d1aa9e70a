package com.tf.thinkdroid.show.table.util;

import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;

import java.util.List;

/**
 * Table style lookups for the table screens.
 */
public final class TableStyleUtil {

	private TableStyleUtil() {
	}

	/** The style ids of the category, in the gallery's order. */
	public static List getStyleIdLists(TableStyleCategory category) {
		return TableStyleIDSet.getTableStyleSet(category);
	}
}
