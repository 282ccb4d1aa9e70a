package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.calc.view.data.RowInfo;
import com.tf.thinkdroid.calcchart.EventNotifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The row numbers left of a pane: the frozen rows' header or the scrolling rows' one. It is as
 * wide as the longest number it may show.
 */
public class RowHeaderView extends View implements PropertyChangeListener {

	/** True while the user drags a row's edge. */
	public boolean resizing;

	private final Paint fill = new Paint();
	private final Paint line = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ShapeRectCalculator layoutModel;
	private EventNotifier eventNotifier;
	private boolean frozen;

	public RowHeaderView(Context context, int quadType) {
		super(context);
		fill.setColor(Color.rgb(0xf2, 0xf2, 0xf2));
		line.setColor(Color.rgb(0xc0, 0xc0, 0xc0));
		text.setColor(Color.DKGRAY);
		setWillNotDraw(false);
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public void setLayoutModel(ShapeRectCalculator model) {
		layoutModel = model;
		postInvalidate();
	}

	public void setEventNotifier(EventNotifier notifier) {
		eventNotifier = notifier;
	}

	/** The header's width for the numbers of the rows a height shows below the first row in view. */
	public int getHeaderWidth(int height) {
		if (layoutModel == null || layoutModel.sheet == null) {
			return CellRenderer.HEADER_SIZE;
		}
		int lastRow = layoutModel.findRowAt(layoutModel.scrollY[1] + Math.max(0, height)) + 1;
		text.setTextSize(textSize());
		return Math.max(CellRenderer.HEADER_SIZE, Math.round(text.measureText(String.valueOf(lastRow))) + 12);
	}

	private float textSize() {
		float zoom = layoutModel == null ? 1f : layoutModel.zoom;
		return CellRenderer.HEADER_SIZE / 2f * Math.max(0.5f, Math.min(zoom, 1.5f));
	}

	/** Ends a resize. */
	public void resetSize() {
		resizing = false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
		if (layoutModel == null || layoutModel.sheet == null) {
			return;
		}
		int offset = frozen ? 0 : layoutModel.frozenHeight;
		text.setTextSize(textSize());
		for (Object item : layoutModel.rowBlocks[frozen ? 0 : 1].items) {
			RowInfo row = (RowInfo) item;
			if (row.height <= 0) {
				continue;
			}
			int top = row.top - offset;
			String number = String.valueOf(row.index + 1);
			canvas.drawLine(0, top + row.height, getWidth(), top + row.height, line);
			canvas.drawText(number, (getWidth() - text.measureText(number)) / 2, top + (row.height + text.getTextSize() * 0.7f) / 2, text);
		}
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), line);
	}
}
