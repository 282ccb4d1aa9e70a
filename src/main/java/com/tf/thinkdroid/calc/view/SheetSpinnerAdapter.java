/*
 * Adapts a list of sheet names for a spinner whose closed view puts the file name in the first
 * text line and the selected sheet's name in the second, while the drop-down uses a caller-given
 * layout.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The sheet list of the action bar: closed, it shows the file's name over the sheet's; open, the
 * names of the sheets.
 */
public class SheetSpinnerAdapter extends ArrayAdapter<String> {

	private String fileName;
	private List sheetNames;

	public SheetSpinnerAdapter(Context context, int dropDownLayout, String fileName, List sheetNames) {
		// The superclass gets no items, so the count and items come only from sheetNames through
		// the overrides below.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
		setDropDownViewResource(dropDownLayout);
		this.fileName = fileName;
		this.sheetNames = sheetNames;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSheetNames(List sheetNames) {
		this.sheetNames = sheetNames;
	}

	@Override
	public int getCount() {
		// sheetNames must be set, or this throws a NullPointerException.
		return sheetNames.size();
	}

	@Override
	public String getItem(int position) {
		// String.valueOf turns a null entry into the text "null".
		return String.valueOf(sheetNames.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the closed view is changed here, so drop-down rows show just the sheet name.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(fileName);
		((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position));
		return view;
	}
}
