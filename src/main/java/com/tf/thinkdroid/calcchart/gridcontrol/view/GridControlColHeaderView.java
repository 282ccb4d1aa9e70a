/*
 * Draws and tracks the grid's horizontal header: lettered column captions, a highlight on the
 * selected column, and the horizontal scroll state. visibleCount is the logical column count, at
 * least 20, while cells holds only the columns on screen, rebuilt by updateLayout when width,
 * scroll or count change. Scroll state is the first visible column plus a pixel offset into it;
 * getScrollOffset, getIndexAt and scrollTo convert between that and absolute pixels using the
 * sheet view's column width. A layout must run before isIndexVisible or onDraw, because cells is
 * created there.
 */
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

public class GridControlColHeaderView extends View implements GridAxis, PropertyChangeListener {
	
	/**
	 * Header height in pixels; initPaints raises it when the caption text needs more.
	 */
	private int headerSize = 34;
	/**
	 * Logical column count; setVisibleCount and shrinkCount never set it below 20.
	 */
	private int visibleCount = 20;
	/**
	 * First visible column index and pixel offset into that column.
	 */
	private ScrollPosition position;

	/**
	 * Selected column index, which the book view combines with the row header's index to form the
	 * sheet selection.
	 */
	private int selectedIndex;
	/**
	 * Window of on-screen columns; null until the first updateLayout.
	 */
	private CellArray cells;
	
	private Paint gridPaint;
	private Paint selectionPaint;
	private Paint textPaint;

	
	
	private void updateLayout(int width, int first, int offset) {
		final int sW = GridControlSheetView.getColumnWidth();
		int count;
		// Counts columns covering the width plus the hidden part of the first column, rounding up:
		// width 300, offset 10, column width 80 gives 310/80 = 3 remainder 70, so 4 columns.
		if((width + offset) % sW == 0) {
			count = (width + offset) / sW;
		} else {
			count = (width + offset) / sW + 1;
		}
		
		// Clipped so the window stops at the last logical column: first 18 with visibleCount 20
		// leaves 2.
		if(first + count > visibleCount) {
			count = visibleCount - first;
		}
		
		if(cells == null) {
			cells = new CellArray(count, first);
		} else {
			cells.update(count, first);
		}
		position.index = first;
		position.offset = offset;
		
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
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		int minHeaderSize = (int)(metrics.bottom - metrics.top);
		// Keeps 34 unless the font's top-to-bottom height is larger, so captions are never cut
		// vertically.
		headerSize = minHeaderSize <= headerSize ? headerSize : minHeaderSize;
		
		selectionPaint = FillPainter.newPaint();
		selectionPaint.setColor(res.getColor(R.integer.calc_edit_grid_header_selection_color));
        selectionPaint.setAlpha(res.getColor(R.integer.calc_edit_grid_header_selection_alpha));
	}
	
	
    public final int setVisibleCount(int count) {
    	// Counts below 20 become 20; the returned value is what the book view sizes the sheet
    	// with.
    	visibleCount = (count > 20) ? count : 20;
    	return visibleCount;
    }
    
    public final int shrinkCount(boolean hard) {
    	// hard resets any larger count straight to 20, otherwise the count drops by one; at 20
    	// nothing changes. relayout runs in every case so the window matches the count.
    	if(visibleCount > 20) {
    		if(hard) {
    			visibleCount = 20;
    		} else {
    			visibleCount--;
    		}
    	}
    	
    	relayout();
    	
    	return visibleCount;
    }
    
	public final void relayout() {
		updateLayout(getWidth(), position.index, position.offset);
	}
	
	@Override
	public final int getVisibleCount() {
		// Counts the laid-out columns, not the logical count that getCount returns.
		return cells == null ? 0 : cells.items.length;
	}
	
	
	public final boolean isIndexVisible(int index) {
		// The argument is a pixel x within the header, converted with getIndexAt before comparing
		// with the window's last index.
		int last = getIndexAt(index);
		return last <= cells.getLastIndex();
	}

	@Override
	public final int getFirstVisible() {
		return position == null ? 0 : position.index;
	}
	
	public final int getScrollOffset(int x) {
		// Absolute pixel position of x: column width 80, index 2, offset 30 and x 50 give 160 + 30
		// + 50 = 240.
		return position == null ? 0 : 
			position.index * GridControlSheetView.getColumnWidth() + position.offset + x;
		
	}

	@Override
	public final int getOffset() {
		return position == null ? 0 : position.offset;
	}

	public final  void scrollTo(int x) {
		int w = this.getWidth();
		
		int s = GridControlSheetView.getColumnWidth();
		
		// Total pixel width of all logical columns; the view is clamped so its right edge does not
		// pass it.
		int max = visibleCount * s;
		
		x = getScrollOffset(x);
		
		if(max < x+w) {
			x = max - w;
		} 
		
   		int first = 0;
   		int offset = 0;
   		
   		// Zero or negative positions snap to column 0 with no offset; otherwise 240 with column
   		// width 80 gives column 3, offset 0.
   		if(x > 0) {	
   			first = x / s;
   			offset = x % s;
   		} 
       
   		updateLayout(w, first, offset);
    }

	@Override
    public final int getCurrentIndex() {
    	return selectedIndex;
    }
	

	public final int computeHeaderSize(int width) {
		// Refreshes the window for the width the parent is about to assign before reporting the
		// height.
		updateLayout(width, position.index, position.offset);
		return headerSize;
	}

	
	@Override
	public final int getCount() {
		return visibleCount;
	}

	@Override
	public final int getIndexAt(int x) {
		// Example: offset 30, x 100, column width 80 gives 130/80 = 1, plus index 2, so column 3.
		return (position.offset + x)/GridControlSheetView.getColumnWidth() + position.index;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		canvas.drawLine(0, 0, w, 0, gridPaint);
		canvas.drawLine(0, h-1, w, h-1, gridPaint);
		
		int columnWidth = GridControlSheetView.getColumnWidth();
		
		int first = position.index;
		String columnName;

		// Starts at the first column's left edge, shifted left by the hidden offset and one more
		// pixel.
		int x = -position.offset - 1;
		boolean isRightToLeft = ((GridControlBookView)getParent()).isRightToLeft();
		for(int i=0; i<cells.items.length; i++) {
			// column letters: A..Z, then AA..ZZ, then AAA..
			if(first+i < 26) {
				columnName = String.valueOf((char)('A' + first + i));
			} else {
				// Indices 26 to 701 get two letters after subtracting 26, and from 702 three
				// letters after subtracting 702; the remainder is then written in base 26 from the
				// right, so 27 gives "AB" and 702 gives "AAA".
				char[] c;
				int col = first + i;
				if(first+i < 702) {
					c = new char[2];
					col -= 26;
				} else {
					c = new char[3];
					col -= 702;
				}
				
				for(int j=c.length-1; j>=0; j--) {
					c[j] = (char)(col % 26 + 'A');
					col /= 26;
				}
				columnName = new String(c);
			}
			
			// Clipping to the column cell keeps long captions from spilling into neighbours.
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			
			int left = x;
			// Right-to-left mirrors each column across the header width: width 480, x 0 and column
			// width 80 put the clip at 400.
			if(isRightToLeft) {
				left = w - (x + columnWidth);
			}
			canvas.clipRect(left, 0, left+columnWidth, h);
			PaintUtils.drawText(canvas, textPaint, columnName, null, 0.75f, 0, 0.0f,
					16777216, 524288, x, 0, columnWidth, h,
					false, w, isRightToLeft);
			
			canvas.restore();
			
			x += columnWidth;
			
			int lineX = x;
			if(isRightToLeft) {
				lineX = w - (0 + x);
			}
			// Divider at the column's right edge, mirrored the same way in right-to-left mode.
			canvas.drawLine(lineX, 0, lineX, h, gridPaint);
		}
		
		// Highlighted only when the selected column is at or after the first visible one; its left
		// edge uses the same offset and one-pixel shift as the captions.
		if(selectedIndex >= position.index) {
			int tempx = (selectedIndex-position.index) * columnWidth - position.offset - 1;
			if(isRightToLeft) {
				tempx = w - (tempx + columnWidth);
			}
			canvas.drawRect(tempx, 0, tempx+columnWidth, h, selectionPaint);
		}
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Any property change just schedules a redraw; the event's contents are not read.
		invalidate();
	}

	
	public void setSelectionIndex(int index) {
		// Indices outside 0..visibleCount-1 are ignored and leave the selection unchanged.
		if(index >= visibleCount || index < 0){
			return;
		}
		selectedIndex = index;
		
		if(selectedIndex < 0) {
			TFLog.logWarning(Category.CALC, "GCL_SCI : " + selectedIndex);
			selectedIndex = 0;
		}
	}
	
	public void setSelectionPoint(int x) {
		// Converts a tapped pixel to a column index; only negatives are clamped here, and the book
		// view calls this after isIndexVisible has passed.
		selectedIndex = getIndexAt(x);
		
		if(selectedIndex < 0) {
			TFLog.logWarning(Category.CALC, "GCL_SCI : " + selectedIndex);
			selectedIndex = 0;
		}
	}
	

	public GridControlColHeaderView(Context context) {
		super(context);
		initPaints();
	}
	
    public GridControlColHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    
    public GridControlColHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }




}
