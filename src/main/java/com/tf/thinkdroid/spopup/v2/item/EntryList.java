package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The cells of one of the gallery's grids.
 */
abstract class EntryList extends BaseAdapter {
	final Context context;
	final ArrayList items = new ArrayList();

	EntryList(Context context) {
		this.context = context;
	}

	void add(Object item) {
		items.add(item);
	}

	void clear() {
		items.clear();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
