/*
 * Adapter for the typeface spinner that draws each family name in the typeface it names, using the
 * activity's createTypeface. An override of that method therefore changes how the list looks, both
 * in the closed spinner and in the drop-down rows.
 */
package com.seltatec.touchspan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class TypefaceAdapter extends ArrayAdapter {
  final TouchSpanActivity activity;

  TypefaceAdapter(TouchSpanActivity activity, Context context, int resource, String[] typefaceList) {
    super(context, resource, typefaceList);
    this.activity = activity;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View view = super.getDropDownView(position, convertView, parent);
    TextView textView = (TextView) view;
    textView.setTypeface(activity.createTypeface(textView.getText().toString()));
    return view;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    TextView textView = (TextView) view;
    // The typeface comes from the label already bound by super.getView. For example, a row showing
    // "serif" is drawn with Typeface.create("serif", NORMAL).
    textView.setTypeface(activity.createTypeface(textView.getText().toString()));

    String fromListString = (String) getItem(position);
    textView.setText(fromListString);

    return view;
  }
}
