package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

import java.util.ArrayList;

/**
 * The grid of line widths (in points) for a shape's outline or a cell border; a touch runs the
 * item's action with the width picked, in points. With the "none" choice first, its value is 0.
 */
public class LineWidthGridItem extends GridItem {

	/** The widths offered, in points. */
	static final float[] WIDTHS = { 0.25f, 0.5f, 0.75f, 1f, 1.5f, 2.25f, 3f, 4.5f, 6f };

	private final boolean noLineChoice;

	public LineWidthGridItem(Context context, boolean noLineChoice, int numColumns, int id) {
		super(context, entries(noLineChoice), numColumns, id);
		this.noLineChoice = noLineChoice;
	}

	private static ArrayList entries(boolean noLineChoice) {
		ArrayList list = new ArrayList();
		if (noLineChoice) {
			list.add("-");
		}
		for (float width : WIDTHS) {
			list.add(width + " pt");
		}
		return list;
	}

	/** The width of the entry at the index, in points (0 for "none"). */
	public float getWidthAt(int index) {
		int i = noLineChoice ? index - 1 : index;
		return i < 0 ? 0f : WIDTHS[i];
	}

	@Override
	protected void setListener() {
		if (mGridView != null) {
			mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
					Float width = Float.valueOf(getWidthAt(position));
					setSelected(width);
					onAction(width);
				}
			});
		}
	}
}
