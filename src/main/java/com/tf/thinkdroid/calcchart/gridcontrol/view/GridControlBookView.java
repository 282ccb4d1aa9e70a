/*
 * Hosts the grid editor's four children: a corner header, column header, row header and cell
 * sheet. onLayout places them left-to-right or mirrored. Touch events arrive through
 * propertyChange: touchDown stops scrolling, scrolling moves both headers, fling starts the
 * scroller, and singleTap selects the tapped cell. Every event except singleTap is then passed on
 * to the headers and sheet. Selection lives in the headers' indices, and each change is announced
 * as "selectionAdjusting" through the EventNotifier, which setEventNotifier must supply before any
 * selection or reset call.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tf.thinkdroid.calcchart.EventNotifier;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class GridControlBookView extends ViewGroup implements PropertyChangeListener {
	private GridControlSheetHeaderView sheetHeader;

	private GridControlColHeaderView colHeader;
	private GridControlRowHeaderView rowHeader;

	private GridControlSheetView sheetView;
	
	/**
	 * Drives programmatic scrolls and flings; it is stopped on touch-down and before each new
	 * scroll target.
	 */
	private GridScroller scroller;
	
	/**
	 * Null until setEventNotifier; fireSelectionAdjusting uses it without a null check.
	 */
	private EventNotifier notifier;
	
	/**
	 * Fans forwarded events out to the column header, row header and sheet view, which initViews
	 * registers.
	 */
	private PropertyChangeSupport support;
	/**
	 * Read by layout and by the headers' drawing; setSheetInfo sets it from the sheet info's
	 * isGridVisible flag.
	 */
	private boolean rightToLeft = false;
	
	public GridControlBookView(Context context) {
		super(context);
		initViews();
	}
	
    public GridControlBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    public GridControlBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Row index goes to the row header and column index to the column header; the column header
     * ignores values outside 0..count-1.
     */
    private void setSelection(int row, int col){
		rowHeader.setSelectionIndex(row);
    	colHeader.setSelectionIndex(col);

    	fireSelectionAdjusting();
    }
    
    private void scrollTo(Object source, int x, int y) {
    	// Stopping first keeps a running fling from competing with the new target.
    	scroller.stop();
    	scroller.scrollTo(source, x, y, 600);
    }
    
    private void initViews() {
    	Context context = getContext();
    	
    	scroller = new GridScroller(this);
    	
    	sheetHeader = new GridControlSheetHeaderView(context);
    	rowHeader = new GridControlRowHeaderView(context);
    	colHeader = new GridControlColHeaderView(context);
    	// Built after both headers because it takes them as constructor arguments.
    	sheetView = new GridControlSheetView(context, rowHeader, colHeader);
    	
    	support = new PropertyChangeSupport(this);
    	support.addPropertyChangeListener(colHeader);
    	support.addPropertyChangeListener(rowHeader);
    	support.addPropertyChangeListener(sheetView);
    	
    	// Added in this order; positions come only from onLayout.
    	addView(sheetHeader);
    	addView(colHeader);
    	addView(rowHeader);
    	addView(sheetView);

    }
    
	public final void resetSelection() {
		setSelection(0, 0);
	}
	
	protected final void dispatchEvent(PropertyChangeEvent pce) {
		 // Unlike fireSelectionAdjusting, this drops the event when no notifier is set.
		 if (notifier != null) {
			notifier.fireEvent(pce);
		}
	}
	
	public final void scrollSheetIntoView() {
		Rect rect = sheetView.getSelectionRect();
		int x = 0, y = 0;
		
		// A selection left of the view scrolls back by its overhang, one past the right edge
		// scrolls forward by the overflow, and otherwise the horizontal offset stays.
		if (rect.left < 0) {
			x = colHeader.getScrollOffset(rect.left);
		} else if (rect.right > sheetView.getWidth()) {
			x = colHeader.getScrollOffset(rect.right - sheetView.getWidth());
		} else {
			x = colHeader.getScrollOffset(0);
		}

		if (rect.top < 0) {
			y = rowHeader.getScrollOffset(rect.top);
		} else if (rect.bottom > sheetView.getHeight()) {
			// A selection below the bottom scrolls so its top lands two row heights below the
			// view's top: with row height 40 and rect.top 500 the view moves down by 420.
			y = rowHeader.getScrollOffset(rect.top - GridControlSheetView.getRowHeight() * 2);
		} else {
			y = rowHeader.getScrollOffset(0);
		}
		
		scrollTo(sheetView, x, y);
		invalidate();
	}

	public final void selectNextRow() {

		// Moves one row down and keeps the current column.
		int row = rowHeader.getCurrentIndex() + 1;
		int col = colHeader.getCurrentIndex();
		
		setSelection(row, col);
	}
	
	public final void fireSelectionAdjusting() {
		CVMutableEvent event = CVMutableEvent.obtain(this, "selectionAdjusting", null, null);
		notifier.fireEvent(event);
	}
	
	public final void reset() {
		sheetView.clearSheet();

		// shrinkCount(true) returns each header straight to 20, whatever count it had.
		rowHeader.shrinkCount(true);
		colHeader.shrinkCount(true);
		
		setSelection(0, 0);
		
		scrollTo(sheetView, 0, 0);
		invalidate();
	}
	
	
	public final GridControlSheetView getSheetView() {
		return sheetView;
	}
	
	public final GridControlColHeaderView getColHeader() {
		return colHeader;
	}
	
	public final GridControlRowHeaderView getRowHeader() {
		return rowHeader;
	}
	
	public final boolean isColumnsFrozen() {
		// Reports the sheet view's isBlank result.
		return sheetView.isBlank();
	}
	
	public final boolean canFreezeColumns() {
    	// True only when a column after the first is selected and the sheet is not at its last
    	// column.
    	return !sheetView.isLastColumn() && (colHeader.getCurrentIndex() > 0);
    }

    public final boolean canFreezeRows() {
    	return !sheetView.isLastRow() && (rowHeader.getCurrentIndex() > 0);
    }
    
    public final boolean isRightToLeft() {
    	return rightToLeft;
    }
    
    public final void removeListeners() {
    	// Detaches the three children from forwarded events; later events are still handled here
    	// but no longer passed on.
    	support.removePropertyChangeListener(colHeader);
    	support.removePropertyChangeListener(rowHeader);
    	support.removePropertyChangeListener(sheetView);
    }
    
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	int height = b - t;
    	// Row-header width depends on the height and column-header height on the width; both are
    	// known before any child is placed.
    	int headerWidth = rowHeader.computeHeaderSize(height);
    	
    	int width = r - l;
    	
    	int headerHeight = colHeader.computeHeaderSize(width);
    	
    	// Right-to-left moves the corner and row header to the right edge. Example with width 480,
    	// header width 40, header height 34: the sheet spans x 40..480 left-to-right and 0..440
    	// mirrored.
    	if(rightToLeft) {
    		sheetHeader.layout((width - headerWidth), 0, width, headerHeight);
        	colHeader.layout(0, 0, width - headerWidth, headerHeight);
        	rowHeader.layout((width - headerWidth), headerHeight, width, height);
        	sheetView.layout(0, headerHeight, width - headerWidth, height);
    	} else {
    		sheetHeader.layout(0, 0, headerWidth, headerHeight);
        	colHeader.layout(headerWidth, 0, width, headerHeight);
        	rowHeader.layout(0, headerHeight, headerWidth, height);
        	sheetView.layout(headerWidth, headerHeight, width, height);
    	}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getPropertyName().equals("touchDown")) {
			scroller.stop();
		} else if(event.getPropertyName().equals("scrolling")) {
			
			Point pt = (Point)event.getNewValue();
			
			colHeader.scrollTo(pt.x);
			
			rowHeader.scrollTo(pt.y);
		
        } else if(event.getPropertyName().equals("singleTap")) {
			Point pt = (Point)event.getNewValue();
			
			// The tap is in pixels; the cell is selected only when both coordinates fall on
			// laid-out columns and rows.
			if(colHeader.isIndexVisible(pt.x) && rowHeader.isIndexVisible(pt.y)) {
				rowHeader.setSelectionPoint(pt.y);
				colHeader.setSelectionPoint(pt.x);
				
				fireSelectionAdjusting();
			}
			// a tap is not forwarded to the child views
			return;
		} else if(event.getPropertyName().equals("fling")) {
			Point pt = (Point)event.getNewValue();

			// The event's velocity is negated for the scroller and rounded by adding 0.5 before
			// truncation.
			float vX = -pt.x;
			float vY = -pt.y;

			int baseFlingVelocity = ViewConfiguration.get(this.getContext()).getScaledMinimumFlingVelocity();

			scroller.stop();

			// Flings only when the speed reaches the platform's minimum fling velocity; a velocity
			// of (300, 400) has speed 500.
			if (baseFlingVelocity <= (int) Math.hypot(vX, vY)) {
				scroller.fling(this, (int) (vX + 0.5f), (int) (vY + 0.5f));
			}
		}
		
		// Every event except singleTap reaches the children here, including touchDown, scrolling
		// and fling.
		support.firePropertyChange(event);
	}
	

	public void setEventNotifier(EventNotifier notifier) {
		this.notifier = notifier;
		// Shared with the sheet view so both report through the same notifier.
		sheetView.setEventNotifier(notifier);
	}
	
	public void setSheetInfo(GridControlSheetInfo sheetInfo) {
		
		// The sheet data is sized with the counts the headers return, not the raw counts; the
		// column header raises anything under 20 to 20.
		int rowCount = rowHeader.setVisibleCount(sheetInfo.getRowCount());	
		rowHeader.relayout();
		
		int colCount = colHeader.setVisibleCount(sheetInfo.getColumnCount());
		colHeader.relayout();
		
		sheetView.setSheetData(rowCount, colCount, sheetInfo.getCells());
		// The right-to-left flag is taken from the sheet info's isGridVisible value.
		rightToLeft = sheetInfo.isGridVisible();
	}
}
