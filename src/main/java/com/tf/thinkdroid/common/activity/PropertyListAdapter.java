/*
 * Feeds a list view from a list of PropertyItem objects, one row each, inflated from the given row
 * layout; positions double as item ids.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows property items, one row each with the title over the value.
 */
final class PropertyListAdapter extends BaseAdapter {

	private final Context context;
	private final List items;
	private final int rowLayout;

	PropertyListAdapter(Context context, FilePropertiesActivity activity, List items, int rowLayout) {
		this.context = context;
		this.items = items;
		this.rowLayout = rowLayout;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list hands one back, so each field below is set on
		// every call to overwrite the row's old values.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
		PropertyItem item = (PropertyItem) items.get(position);
		TextView title = (TextView) row.findViewById(R.id.property_title);
		// A text title wins, else titleId is read as a string resource; a null value shows as an
		// empty string, not "null".
		if (item.title != null) {
			title.setText(item.title);
		} else {
			title.setText(item.titleId);
		}
		((TextView) row.findViewById(R.id.property_value)).setText(item.value == null ? "" : String.valueOf(item.value));
		return row;
	}
}
