package com.tf.thinkdroid.show.widget;

import android.widget.GridView;

import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * A grid of table style previews; picking one runs the chooser's action with the picked style.
 */
public class TableStyleChooser extends GridView {

	/** The action run with the picked style. */
	final int actionId;
	/** The style shown as picked; null when the selected tables differ. */
	TableStyleIDList selectedStyleId;
	final TableStyleAdapter adapter;

	public TableStyleChooser(ShowActivity activity, ArrayList styleIds, int actionId, TableStyleIDList selectedStyleId) {
		super(activity);
		this.actionId = actionId;
		this.selectedStyleId = selectedStyleId;
		float density = activity.getResources().getDisplayMetrics().density;
		setNumColumns(AUTO_FIT);
		setColumnWidth(Math.round(TableStyleItemView.PREVIEW_WIDTH_DP * density));
		setStretchMode(STRETCH_SPACING);
		setVerticalSpacing(Math.round(4 * density));
		this.adapter = new TableStyleAdapter(this, activity, styleIds);
		setAdapter(adapter);
		setOnItemClickListener(new TableStyleClickListener(this));
	}
}
