package com.tf.thinkdroid.manager.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tf.thinkdroid.manager.R;

import java.util.ArrayList;

/**
 * The rows of ChooseEmailActivity: a contact's name, an address and its check box.
 */
public class ContactAdapter extends ArrayAdapter {

	final ChooseEmailActivity activity;

	public ContactAdapter(Context context, ChooseEmailActivity activity, ArrayList items) {
		super(context, 0, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_email_item, parent, false);
		}
		ContactItem item = (ContactItem) getItem(position);
		((TextView) convertView.findViewById(R.id.select_email_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.select_email_address)).setText(item.email);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.select_email_checkbox);
		checkBox.setChecked(item.checked);
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		return convertView;
	}
}
