package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.CellArray;
import com.tf.thinkdroid.calcchart.view.data.ScrollPosition;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.FillPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import com.tf.thinkdroid.R;

/**
 * Row header strip, the row counterpart of {@link GridControlColHeaderView}. It keeps the row count
 * (never below 20), the scroll position as first index plus pixel offset, and the selected row,
 * and it draws the row numbers; its width fits the widest number.
 */
public class GridControlRowHeaderView extends View implements GridAxis, PropertyChangeListener {

	private static final int MIN_COUNT = 20;

	private int headerSize = 40;
	private int visibleCount = MIN_COUNT;
	private ScrollPosition position;

	private int selectedIndex;
	private CellArray cells;

	private Paint gridPaint;
	private Paint selectionPaint;
	private Paint textPaint;

	public GridControlRowHeaderView(Context context) {
		super(context);
		initPaints();
	}

	public GridControlRowHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public GridControlRowHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		position = new ScrollPosition();
		position.index = 0;
		position.offset = 0;

		Resources res = getResources();
		setBackgroundColor(res.getInteger(R.integer.calc_edit_grid_header_background));

		gridPaint = FillPainter.newPaint();
		gridPaint.setColor(res.getColor(R.integer.calc_edit_grid_header_grid_color));

		textPaint = FillPainter.newPaint();
		textPaint.setColor(res.getColor(R.integer.calc_edit_grid_header_text_color));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(CellFont.toTextSize(FontTable.DEFAULT, 0.75f));

		selectionPaint = FillPainter.newPaint();
		selectionPaint.setColor(res.getColor(R.integer.calc_edit_grid_header_selection_color));
		selectionPaint.setAlpha(res.getColor(R.integer.calc_edit_grid_header_selection_alpha));
	}

	/**
	 * Counts the rows touched by height plus offset, rounded up and capped at visibleCount.
	 */
	private void updateLayout(int height, int first, int offset) {
		final int rowHeight = GridControlSheetView.getRowHeight();
		int count = (height + offset) / rowHeight + ((height + offset) % rowHeight == 0 ? 0 : 1);
		if (first + count > visibleCount) {
			count = visibleCount - first;
		}
		if (cells == null) {
			cells = new CellArray(count, first);
		} else {
			cells.update(count, first);
		}
		position.index = first;
		position.offset = offset;
	}

	/** Returns the value actually stored, which is never below 20. */
	public final int setVisibleCount(int count) {
		visibleCount = (count > MIN_COUNT) ? count : MIN_COUNT;
		return visibleCount;
	}

	/**
	 * A hard shrink goes straight to 20 and a soft shrink drops one. At 20 or less nothing
	 * changes, and the layout is refreshed in both cases.
	 */
	public final int shrinkCount(boolean hard) {
		if (visibleCount > MIN_COUNT) {
			visibleCount = hard ? MIN_COUNT : visibleCount - 1;
		}
		relayout();
		return visibleCount;
	}

	public final void relayout() {
		updateLayout(getHeight(), position.index, position.offset);
	}

	@Override
	public final int getVisibleCount() {
		return cells == null ? 0 : cells.items.length;
	}

	/** Takes a pixel position, not a row index. It needs cells built by a layout first. */
	public final boolean isIndexVisible(int y) {
		return getIndexAt(y) <= cells.getLastIndex();
	}

	@Override
	public final int getFirstVisible() {
		return position == null ? 0 : position.index;
	}

	/** Turns a pixel y inside the view into an absolute scroll position. */
	public final int getScrollOffset(int y) {
		return position == null ? 0 : position.index * GridControlSheetView.getRowHeight() + position.offset + y;
	}

	@Override
	public final int getOffset() {
		return position == null ? 0 : position.offset;
	}

	/**
	 * y is a pixel delta from the current position. The result is clamped so the bottom edge never
	 * passes the last row, and a target of zero or less scrolls to row 0.
	 */
	public final void scrollTo(int y) {
		int h = getHeight();
		int s = GridControlSheetView.getRowHeight();
		int max = visibleCount * s;
		y = getScrollOffset(y);
		if (max < y + h) {
			y = max - h;
		}
		int first = 0;
		int offset = 0;
		if (y > 0) {
			first = y / s;
			offset = y % s;
		}
		updateLayout(h, first, offset);
	}

	@Override
	public final int getCurrentIndex() {
		return selectedIndex;
	}

	/** Lays the rows out for the height and gives the width the widest row number needs. */
	public final int computeHeaderSize(int height) {
		updateLayout(height, position.index, position.offset);
		int needed = (int) Math.ceil(textPaint.measureText(String.valueOf(visibleCount))) + 16;
		headerSize = Math.max(40, needed);
		return headerSize;
	}

	@Override
	public final int getCount() {
		return visibleCount;
	}

	@Override
	public final int getIndexAt(int y) {
		return (position.offset + y) / GridControlSheetView.getRowHeight() + position.index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cells == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		canvas.drawLine(0, 0, 0, h, gridPaint);
		canvas.drawLine(w - 1, 0, w - 1, h, gridPaint);

		int rowHeight = GridControlSheetView.getRowHeight();
		int y = -position.offset - 1;
		for (int i = 0; i < cells.items.length; i++) {
			String rowName = String.valueOf(cells.items[i] + 1);
			PaintUtils.drawText(canvas, textPaint, rowName, null, 0.75f, 0, 0.0f, PaintUtils.ALIGN_CENTER,
					PaintUtils.VALIGN_CENTER, 0, y, w, rowHeight, false, w, false);
			y += rowHeight;
			canvas.drawLine(0, y, w, y, gridPaint);
		}
		// The highlight is drawn only when the selected row is not scrolled off the top.
		if (selectedIndex >= position.index) {
			int top = (selectedIndex - position.index) * rowHeight - position.offset - 1;
			canvas.drawRect(0, top, w, top + rowHeight, selectionPaint);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		invalidate();
	}

	/** An index outside 0 to visibleCount-1 leaves the selection unchanged. */
	public void setSelectionIndex(int index) {
		if (index >= visibleCount || index < 0) {
			return;
		}
		selectedIndex = index;
	}

	/** No upper bound is checked here. A negative index falls back to 0. */
	public void setSelectionPoint(int y) {
		selectedIndex = getIndexAt(y);
		if (selectedIndex < 0) {
			TFLog.logWarning(Category.CALC, "GCL_SRI : " + selectedIndex);
			selectedIndex = 0;
		}
	}
}
