/*
 * Draws a strip of column letters for one pane from a ShapeRectCalculator's layout: block 0 when
 * set frozen, block 1 otherwise. Setting the layout model, or any property change, schedules a
 * redraw. getHeaderHeight gives the strip's height, scaled by a clamped zoom.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.calc.view.data.ColumnInfo;
import com.tf.thinkdroid.calcchart.EventNotifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The column letters above a pane: the frozen columns' header or the scrolling columns' one.
 */
public class ColHeaderView extends View implements PropertyChangeListener {

	/** True while the user drags a column's edge. */
	public boolean resizing;

	private final Paint fill = new Paint();
	private final Paint line = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ShapeRectCalculator layoutModel;
	private EventNotifier eventNotifier;
	private boolean frozen;

	public ColHeaderView(Context context, int quadType) {
		super(context);
		fill.setColor(Color.rgb(0xf2, 0xf2, 0xf2));
		line.setColor(Color.rgb(0xc0, 0xc0, 0xc0));
		text.setColor(Color.DKGRAY);
		setWillNotDraw(false);
	}

	/** The letters of a column: A to Z, then AA... */
	public static String columnName(int col) {
		StringBuilder sb = new StringBuilder();
		// The letters count in base 26 from 1, with no zero digit, so col 0 gives "A" and 25 gives
		// "Z", while 26 gives c = 27, hence 'A', then c = 1, hence another 'A', making "AA".
		for (int c = col + 1; c > 0; c = (c - 1) / 26) {
			sb.insert(0, (char) ('A' + (c - 1) % 26));
		}
		return sb.toString();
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

	/** The header's height at the zoom. */
	public int getHeaderHeight() {
		float zoom = layoutModel == null ? 1f : layoutModel.zoom;
		// Zoom is clamped to 0.5..1.5, so at zoom 2 the height is HEADER_SIZE * 1.5, rounded.
		return Math.round(CellRenderer.HEADER_SIZE * Math.max(0.5f, Math.min(zoom, 1.5f)));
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
		// Column lefts are view x values, which include frozenWidth for scrolling columns, so the
		// scrolling header subtracts it to start at its own 0.
		int offset = frozen ? 0 : layoutModel.frozenWidth;
		text.setTextSize(getHeight() / 2f);
		for (Object item : layoutModel.columnBlocks[frozen ? 0 : 1].items) {
			ColumnInfo column = (ColumnInfo) item;
			int left = column.left - offset;
			String name = columnName(column.index);
			canvas.drawLine(left + column.width, 0, left + column.width, getHeight(), line);
			// The name is centred in its column, drawn half the strip's height tall, with its
			// baseline at two thirds of the height.
			canvas.drawText(name, left + (column.width - text.measureText(name)) / 2, getHeight() * 2 / 3f, text);
		}
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, line);
	}
}
