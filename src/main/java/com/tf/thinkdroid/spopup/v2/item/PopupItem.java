package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * A popup item that shows a grid of entries (pictures of layouts, styles...). Subclasses give the
 * grid its adapter and its click listener; by default the entries are shown as texts and a click
 * runs the item's action with the entry's index.
 */
public class PopupItem extends ActionItem {

	protected GridView mGridView;
	protected final ArrayList mItems;
	protected final int mNumColumns;
	protected final boolean mShowCloseButton;

	/** A grid without a close button. */
	public PopupItem(Context context, ArrayList items, int numColumns, int id) {
		this(context, items, numColumns, id, false);
	}

	public PopupItem(Context context, ArrayList items, int numColumns, int id, boolean showCloseButton) {
		super(context, id);
		this.mItems = items;
		this.mNumColumns = numColumns;
		this.mShowCloseButton = showCloseButton;
	}

	@Override
	public View getView() {
		return mGridView;
	}

	@Override
	public void layout() {
		mGridView = new GridView(mContext);
		mGridView.setNumColumns(mNumColumns > 0 ? mNumColumns : GridView.AUTO_FIT);
		mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setAdapter();
		setListener();
		super.layout();
	}

	/** Gives the grid its adapter: here the entries as texts. */
	protected void setAdapter() {
		if (mGridView != null && mItems != null) {
			mGridView.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, mItems));
		}
	}

	/** Gives the grid its click listener: here a click runs the item's action with the entry's index. */
	protected void setListener() {
		if (mGridView != null) {
			mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				public void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {
					onAction(Integer.valueOf(position));
				}
			});
		}
	}
}
