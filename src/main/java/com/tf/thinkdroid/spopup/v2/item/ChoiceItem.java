package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid of text choices (font sizes, indents...); picking one runs the item's action with its
 * position.
 */
public class ChoiceItem extends ActionItem {

	final String[] items;
	final Resources mRes;
	private final int columns;
	int mSeletedItemNumber = -1;
	private GridView grid;

	public ChoiceItem(Context context, String[] items, int columns, int id) {
		super(context, id);
		this.items = items;
		this.columns = columns;
		this.mRes = context.getResources();
	}

	@Override
	public View getView() {
		return grid;
	}

	@Override
	public void layout() {
		grid = new GridView(mContext);
		grid.setNumColumns(columns);
		grid.setAdapter(new ChoiceListAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isEnabled()) {
					setSelected(Integer.valueOf(position));
					onAction(Integer.valueOf(position));
				}
			}
		});
		super.layout();
	}

	@Override
	public void releaseLayout() {
		grid = null;
		super.releaseLayout();
	}

	/** The position of the choice shown as picked; an Integer, or -1 for none. */
	@Override
	public void setSelected(Object selected) {
		super.setSelected(selected);
		mSeletedItemNumber = selected instanceof Integer ? ((Integer) selected).intValue() : -1;
		if (grid != null) {
			((ChoiceListAdapter) grid.getAdapter()).notifyDataSetChanged();
		}
	}
}
