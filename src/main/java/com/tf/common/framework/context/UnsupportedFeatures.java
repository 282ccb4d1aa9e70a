package com.tf.common.framework.context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The lists of features a document's file held that the program did not read, one list per filter
 * that reported them.
 */
public class UnsupportedFeatures {

	private final List<UnsupportedFeatureList> lists = new ArrayList<UnsupportedFeatureList>();

	public void add(UnsupportedFeatureList list) {
		lists.add(list);
	}

	/** Whether any list names a feature. */
	public boolean hasFeatures() {
		for (UnsupportedFeatureList list : lists) {
			if (!list.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public Iterator<UnsupportedFeatureList> iterator() {
		return lists.iterator();
	}
}
