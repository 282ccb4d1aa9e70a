/*
 * Adapter for the text size spinner that lists point sizes as strings and centres each label, both
 * in the closed spinner and in the drop-down rows. The cast to TextView relies on the row layout's
 * root being a TextView, as android.R.layout.simple_spinner_dropdown_item is.
 */
package com.seltatec.touchspan;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class SizeAdapter extends ArrayAdapter {
  final TouchSpanActivity activity;

  SizeAdapter(TouchSpanActivity activity, Context context, int resource, List<String> sz) {
    super(context, resource, sz);
    this.activity = activity;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View view = super.getDropDownView(position, convertView, parent);
    ((TextView) view).setGravity(Gravity.CENTER);
    return view;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    ((TextView) view).setGravity(Gravity.CENTER);
    return view;
  }
}
