package com.tf.thinkdroid.show.widget;

import android.graphics.Canvas;
import android.widget.GridView;

import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.spopup.view.ShapePopupModel;

import java.util.ArrayList;

/**
 * A grid of table style previews (TableGridView); picking one runs the chooser's action with the
 * picked style.
 */
public class TableStyleChooser extends GridView {

	/** The action run with the picked style. */
	final int actionId;
	/** The style shown as picked; null when the selected tables differ. */
	TableStyleIDList selectedStyleId;
	final TableStyleAdapter adapter;
	/** The previews' layout: a 72 by 54 dp grid in a 4 dp margin. */
	final ShapePopupModel popupModel;

	public TableStyleChooser(ShowActivity activity, ArrayList styleIds, int actionId, TableStyleIDList selectedStyleId) {
		super(activity);
		this.actionId = actionId;
		this.selectedStyleId = selectedStyleId;
		this.popupModel = new ShapePopupModel(DisplayUtils.dpToPx(72f), DisplayUtils.dpToPx(54f), (int) DisplayUtils.dpToPx(4f));
		setNumColumns(AUTO_FIT);
		setColumnWidth(popupModel.viewWidth);
		setStretchMode(STRETCH_SPACING);
		setVerticalSpacing((int) DisplayUtils.dpToPx(4f));
		this.adapter = new TableStyleAdapter(this, activity, styleIds);
		setAdapter(adapter);
		setOnItemClickListener(new TableStyleClickListener(this));
	}

	/** The previews ring the style picked last. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		popupModel.selectedStyleIdList = selectedStyleId;
		super.dispatchDraw(canvas);
	}
}
