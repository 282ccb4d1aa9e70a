package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.data.ColumnInfo;
import com.tf.thinkdroid.calc.view.data.RowInfo;
import com.tf.thinkdroid.calcchart.EventNotifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * One of the four cell panes of a book view (0 top-left: frozen rows and columns, 1 top-right:
 * frozen rows, 2 bottom-left: frozen columns, 3 bottom-right: the scrolling cells). It draws its
 * cells through a cell renderer with the book view's layout model, the sheet's shapes and charts over
 * them, and the frames of the selected shapes.
 */
public class SheetView extends View implements PropertyChangeListener {

	private final BookView bookView;
	private final int quadType;
	private final ShapeTrackerTarget tracker;
	private final CellRenderer renderer;
	private final ShapeRenderer shapeRenderer;
	private final RenderContext renderContext = new RenderContext();
	private ShapeRectCalculator layoutModel;
	private EventNotifier eventNotifier;

	public SheetView(BookView bookView, Context context, int quadType) {
		super(context);
		this.bookView = bookView;
		this.quadType = quadType;
		this.tracker = new ShapeTrackerTarget(context, this);
		this.renderer = new CellRenderer((CalcViewerActivity) context);
		renderer.drawHeaders = false;
		this.shapeRenderer = new ShapeRenderer((CalcViewerActivity) context, quadType);
		setWillNotDraw(false);
	}

	/** The book view the pane belongs to. */
	public BookView getBookView() {
		return bookView;
	}

	public int getPane() {
		return quadType;
	}

	public ShapeTrackerTarget getTracker() {
		return tracker;
	}

	public void setLayoutModel(ShapeRectCalculator model) {
		this.layoutModel = model;
		postInvalidate();
	}

	public void setEventNotifier(EventNotifier notifier) {
		this.eventNotifier = notifier;
	}

	/** The pane's left in the cell area (view x of its first column). */
	int getPaneLeft() {
		return (quadType == 1 || quadType == 3) && layoutModel != null ? layoutModel.frozenWidth : 0;
	}

	int getPaneTop() {
		return (quadType == 2 || quadType == 3) && layoutModel != null ? layoutModel.frozenHeight : 0;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ShapeRectCalculator model = layoutModel;
		if (model == null || model.sheet == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		ShapeRectCalculator.Block rows = model.rowBlocks[quadType < 2 ? 0 : 1];
		ShapeRectCalculator.Block columns = model.columnBlocks[(quadType & 1) == 0 ? 0 : 1];
		if (rows.items.length == 0 || columns.items.length == 0) {
			return;
		}
		RowInfo firstRow = (RowInfo) rows.items[0];
		ColumnInfo firstColumn = (ColumnInfo) columns.items[0];
		renderContext.setSheet(model.sheet);
		renderContext.setCalculator(model);
		renderContext.setFirstRow(firstRow.index);
		renderContext.lastRow = ((RowInfo) rows.last()).index;
		renderContext.firstColumn = firstColumn.index;
		renderContext.lastColumn = ((ColumnInfo) columns.last()).index;
		renderContext.setRowOffset(firstRow.top - getPaneTop());
		renderContext.setColumnOffset(firstColumn.left - getPaneLeft());
		renderer.setSize(getWidth(), getHeight());
		renderer.draw(canvas, renderContext, false, true);
		shapeRenderer.setSize(getWidth(), getHeight());
		shapeRenderer.draw(canvas, renderContext, false);
		tracker.drawFrames(canvas, model);
	}
}
