package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.MeasureHelper;

/**
 * The list of fonts of a popup page, each name written in its own face; picking one runs the
 * item's action with the font's name, which becomes the item's value.
 */
public class FontItem extends ActionItem {

	private final MeasureHelper names;
	private ListView list;

	public FontItem(Context context, MeasureHelper names, int id) {
		super(context, id);
		this.names = names;
	}

	@Override
	public View getView() {
		return list;
	}

	@Override
	public void layout() {
		final String[] fonts = names == null || names.getFontNames() == null ? new String[0] : names.getFontNames();
		list = new ListView(mContext);
		list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, fonts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTypeface(Typeface.create(fonts[position], Typeface.NORMAL));
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if (isEnabled()) {
					setSelected(fonts[position]);
					onAction(fonts[position]);
				}
			}
		});
		super.layout();
	}

	@Override
	public void releaseLayout() {
		list = null;
		super.releaseLayout();
	}
}
