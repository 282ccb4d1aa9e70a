/*
 * Shows a small editable grid of strings inside a GridControlBookView parent, drawing gridlines,
 * cell text, a highlight over the used block that starts at cell 0,0 and a border around the
 * current cell. Scroll position and the current cell come from the two GridAxis objects, which
 * this view only reads. The editing methods act on sheetData at the axes' current indexes, keep
 * usedRows and usedColumns in step, set the modified flag and invalidate to redraw. Touches go
 * through a GestureDetector and are sent as named events through the EventNotifier, so
 * setEventNotifier must be called before touches arrive, and setSheetData before clearSheet,
 * getCellValue, isBlank or getSheetInfo.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calcchart.EventNotifier;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.util.TextSplitter;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.FillPainter;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import com.tf.thinkdroid.R;

public class GridControlSheetView extends View
    implements OnDoubleTapListener,OnGestureListener, PropertyChangeListener
{
    private GridAxis rowAxis;
    private GridAxis columnAxis;
    private GestureDetector gestureDetector;
    private EventNotifier eventNotifier;
    private CVMutableEvent mutableEvent;
    private String sheetData[][];
    private Paint gridPaint;
    private Paint textPaint;
    private Paint selectionPaint;
    private Paint highlightPaint;
    /**
     * Cell width and height in pixels; static, so every instance shares them, and GridScroller
     * reads them to turn an axis index plus offset into a pixel position.
     */
    private static int columnWidth = 132;
    private static int rowHeight = 41;
    /**
     * Current cell's rect as last drawn by onDraw, already mirrored in right-to-left mode; onDown
     * tests presses against it.
     */
    private Rect activeCellRect = new Rect();
    /**
     * Size of the used block counted from cell 0,0; it sets the highlight area and the size of the
     * array returned by getSheetInfo, and the code resets it to 1 whenever it reaches 0.
     */
    private int usedRows = 1;
    private int usedColumns = 1;
    /**
     * Set by every edit and by clearSheet; nothing in this class clears it.
     */
    private boolean modified = false;
    
    public GridControlSheetView(Context context, GridAxis rowAxis, GridAxis columnAxis)
    {
        super(context);
        // Screen density, used so the selection border is one density-independent pixel wide.
        float ratio = getContext().getResources().getDisplayMetrics().density;
        
		Resources res = getResources();
        this.rowAxis = rowAxis;
        this.columnAxis = columnAxis;
        this.gestureDetector = new GestureDetector(getContext(), this);

        this.mutableEvent = new CVMutableEvent(this);

        this.gridPaint = FillPainter.createPaint();
        this.gridPaint.setColor(Color.LTGRAY);
        
        this.textPaint = FillPainter.createPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(CellFont.toTextSize(FontTable.DEFAULT, 0.75F));
        
        this.selectionPaint = FillPainter.createPaint();
        this.selectionPaint.setAntiAlias(true);
		this.selectionPaint.setColor(res.getColor(R.integer.calc_edit_grid_selection_color));
        this.selectionPaint.setStyle(Paint.Style.STROKE);
        this.selectionPaint.setStrokeCap(Paint.Cap.BUTT);
        this.selectionPaint.setStrokeWidth(1.0f * ratio);

        this.highlightPaint = FillPainter.createPaint();
		this.highlightPaint.setColor(res.getColor(R.integer.calc_edit_grid_highlight_color));
		// The highlight colour's alpha is replaced by a separate resource value, so the fill is
		// translucent over the text.
		this.highlightPaint.setAlpha(res.getColor(R.integer.calc_edit_grid_highlight_alpha));
        this.highlightPaint.setStyle(Paint.Style.FILL);
        
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();

        // Cells grow to fit eight digits in the default font and one line of its full height. For
        // example, if "00000000" measures 150 px, columnWidth becomes 150; if it measures 120, it
        // stays 132. The fields are static, so later instances start from the enlarged size.
        int width = (int)this.textPaint.measureText("00000000");
        int height = (int)(fm.bottom - fm.top);

        columnWidth = width > columnWidth ? width : columnWidth;
        rowHeight = height > rowHeight ? height : rowHeight;
    }
    
    /**
     * Maps a block of cells to view coordinates, unmirrored, relative to the first visible cell
     * and shifted by each axis's pixel offset. Example: fromColumn 5, first visible column 3,
     * offset 10, width 132 gives left = 2*132-10 = 254 and, for one column, right = 386.
     */
    private Rect cellRect(int fromRow, int fromColumn, int rows, int columns)
    {
        int colWidth = columnWidth;
        int rowHeight = this.rowHeight;
        Rect rect = new Rect();
        rect.left = (fromColumn - columnAxis.getFirstVisible()) * colWidth - columnAxis.getOffset();
        rect.top = (fromRow - rowAxis.getFirstVisible()) * rowHeight - rowAxis.getOffset();
        rect.right = rect.left + columns * colWidth;
        rect.bottom = rect.top + rows * rowHeight;
        return rect;
    }
    
    public static int getColumnWidth()
    {
        return columnWidth;
    }
    
    public static int getRowHeight()
    {
        return rowHeight;
    }
    
    public final void clearSheet()
    {
    	modified = true;
        // Blanks every cell up to the axis counts, so sheetData must be at least that large; then
        // the sheet becomes a 1x1 block holding the placeholder "0".
        for(int i=0;i<rowAxis.getCount();i++)
        {
            for(int j=0;j<columnAxis.getCount();j++)
            {
            	sheetData[i][j] = "";
            }
        }
    	sheetData[0][0] = "0";
        usedRows = 1; usedColumns = 1;
        invalidate();
    }
    
    public final void enterText(String text)
    {
    	int row = rowAxis.getCurrentIndex();
    	int col = columnAxis.getCurrentIndex();
    	// Returns without a change when there is no data or the current cell lies past the axis
    	// counts.
    	if(sheetData == null || rowAxis.getCount() <= row || columnAxis.getCount() <= col)
    	{
    		return;
    	}
    	modified = true;
    	// In right-to-left mode digits are substituted through TextUtil; if that yields an empty
    	// string, the text is kept as typed.
    	if(((GridControlBookView)getParent()).isRightToLeft())
    	{
    		String tmp = TextUtil.substituteDigitsInText(text.toCharArray());
    		if(!tmp.equals(""))
    		{
    			text = tmp;
    		}
    	}
    	sheetData[row][col] = text;
    	
        // The used block grows only when non-empty text lands in the row just below it, within its
        // columns, or in the column just right of it, within its rows. Example: with 2 used rows
        // and 3 used columns, text at row 2, column 1 makes usedRows 3; text at row 5 changes
        // nothing.
        if(!text.equals(""))
        {
        	if(row == usedRows && col < usedColumns)
        	{
        		usedRows++;
        	}
        	else if(row < usedRows && col == usedColumns)
        	{
        		usedColumns++;
        	}
        }
        invalidate();
    }
    
    public final void deleteColumn()
    {
    	int cIdx = columnAxis.getCurrentIndex();
    	if (sheetData != null && rowAxis.getCount() != 0)
    	{
    		modified = true;
    		Object[] tmp;
    		for(int i=0;i<rowAxis.getCount();i++)
    		{
    			// tmp holds columns cIdx+1 to the last, which are copied back starting at cIdx,
    			// and the last column is then blanked. Example: 10 columns, cIdx 3: columns 4..9
    			// move to 3..8 and column 9 becomes "".
    			tmp = new String[columnAxis.getCount() - cIdx - 1];
    			for(int j=0, k=cIdx+1; k < cIdx + 1 + tmp.length; j++, k++)
    			{
    				tmp[j] = sheetData[i][k];
    			}
    			System.arraycopy(tmp, 0, sheetData[i], cIdx, tmp.length);
    			sheetData[i][columnAxis.getCount()-1] = "";
    		}

        	// The used block narrows only when the deleted column was inside it.
        	if(cIdx < usedColumns)
        	{
        		usedColumns--;
        	}
        	
        	// When the block becomes empty it resets to 1x1, and an empty cell 0,0 gets the
        	// placeholder "0" again.
        	if(usedColumns == 0)
        	{
        		usedColumns = 1;
        		usedRows = 1;
        		if(sheetData[0][0] == null || sheetData[0][0].equals(""))
        		{
        			sheetData[0][0] = "0";
        		}
        	}

    		invalidate();
    	}
	}
    
    public final void deleteRow()
    {
        if (sheetData != null)
        {
        	int rIdx = rowAxis.getCurrentIndex();
        	modified = true;

        	// Each row below the current one is copied element by element into the row above, so
        	// rows stay separate arrays; the last row is then blanked.
        	for(int i= rIdx; i < rowAxis.getCount() -1; i++)
        	{
        		System.arraycopy(sheetData[i + 1], 0, sheetData[i], 0, columnAxis.getCount());
        	}
        	
        	for(int i=0;i<columnAxis.getCount();i++)
        	{
        		sheetData[rowAxis.getCount() - 1][i] = "";
        	}
        	

        	if(rIdx < usedRows)
        	{
        		usedRows--;
        	}
        	
        	if(usedRows == 0)
        	{
        		usedColumns = 1;
        		usedRows = 1;
        		if(sheetData[0][0] == null || sheetData[0][0].equals(""))
        		{
        			sheetData[0][0] = "0";
        		}
        	}

        	invalidate();
        }
    }

    public final void insertColumn()
    {
    	int cIdx = columnAxis.getCurrentIndex();
    	// Nothing is inserted at column 0, when the used block already fills every column, or at
    	// the last column.
    	if (cIdx != 0)
    	{   	
    		if (sheetData != null && rowAxis.getCount() != 0 && !(usedColumns == columnAxis.getCount()) && 
    				!(cIdx == columnAxis.getCount() - 1))
    		{
    			modified = true;
    			Object[] tmp;
    			for(int i=0;i<rowAxis.getCount();i++)
    			{
    				// Columns cIdx to count-2 are saved and written one column to the right, so
    				// the last column's value is lost. Example: 10 columns, cIdx 3: columns 3..8
    				// move to 4..9 and column 3 becomes "".
    				tmp = new String[columnAxis.getCount() - cIdx - 1];
    				for (int j=0, k=cIdx; j < tmp.length; j++,k++)
    				{
    					tmp[j] = sheetData[i][k];
    				}
    				sheetData[i][cIdx] = "";
    				System.arraycopy(tmp, 0, sheetData[i], cIdx+1, tmp.length);
    			}
    	        if (cIdx < usedColumns)
    	        {
    	            usedColumns++;
    	        }
    	        invalidate();
    		}
    	}
    	
    }
    
    public final void insertRow()
    {
        int rIdx = rowAxis.getCurrentIndex();
        // Nothing is inserted at row 0 or when the used rows already fill the axis.
        if(rIdx != 0)
        {
            if (sheetData != null && !(usedRows == rowAxis.getCount()) && !(rIdx == rowAxis.getCount()))
            {
            	modified = true;
            	// Rows are copied from the bottom upward so each row is read before it is
            	// overwritten; the former last row is dropped.
            	for(int i= rowAxis.getCount() - 1; i > rIdx; i--)
            	{
            		System.arraycopy(sheetData[i-1], 0, sheetData[i], 0, columnAxis.getCount());
            	}
            	
            	for(int i=0;i<columnAxis.getCount();i++)
            	{
            		sheetData[rIdx][i] = "";
            	}
            	
                if (rIdx < usedRows)
                {
                    usedRows++;
                }
                invalidate();
            }        	
        }
    }
    
    public final String getCellValue()
    {
    	// Returns the stored value, which may be null for a cell never set.
    	return sheetData[rowAxis.getCurrentIndex()][columnAxis.getCurrentIndex()];
    }
    
    public final Rect getSelectionRect()
    {
        return activeCellRect;
    }
    
    /**
     * Blank means a 1x1 used block whose cell 0,0 is null, empty or the "0" placeholder that
     * clearSheet and the delete methods put there.
     */
    public final boolean isBlank()
    {
    	if( usedColumns > 1 || usedRows > 1 || !(sheetData[0][0] == null || sheetData[0][0].equals("0") || sheetData[0][0].equals("")))
    	{
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    	
    }
    
    /**
     * True when the used columns reach the axis count, the case in which insertColumn does
     * nothing.
     */
    public final boolean isLastColumn()
    {
        if (sheetData != null && columnAxis.getCount() != 0)
        {
            if (this.usedColumns == columnAxis.getCount())
            {
                return true;
            }
        }
        return false;
    }
    
    public final boolean isLastRow()
    {
        if (sheetData != null)
        {
            if (this.usedRows == rowAxis.getCount())
            {
                return true;
            }
        }
        return false;
    }
        

    public final GridControlSheetInfo getSheetInfo()
    {     	
    	// Copies only the used block into a new array, with null cells turned into "", together
    	// with the parent's right-to-left flag.
    	String[][] data = new String[usedRows][usedColumns];
    	    	    
    	for (int i = 0; i < data.length; i++)
    	{
    	    for (int j = 0; j < data[i].length; j++)
    	    {
    	    	if(sheetData[i][j] == null)
    	    	{
    	    		data[i][j] = "";
    	    	}
    	    	else
    	    	{
    	    		data[i][j] = sheetData[i][j];
    	    	}		    	        		
    	    }
	    }
    	
    	return new GridControlSheetInfo(data, ((GridControlBookView)getParent()).isRightToLeft());		
    }
    
    public final boolean isModified()
    {
    	return modified;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) 
    {
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) 
    {
        // Acts on the lift of the second tap; x is mirrored in right-to-left mode, and the event
        // fires only when that tap hits the current cell, carrying the mirrored point.
        if (e.getAction() == MotionEvent.ACTION_UP) 
        {
        	int x = (int)e.getX();
        	int y = (int)e.getY();

        	   	
        	if(((GridControlBookView)getParent()).isRightToLeft())
        	{
        		x = getWidth() - (x + 0);
        	}
        	
        	if(columnAxis.getCurrentIndex() == columnAxis.getIndexAt(x) && rowAxis.getCurrentIndex() == rowAxis.getIndexAt(y))
        	{  	
        		this.eventNotifier.fireEvent(this.mutableEvent.set("doubleTap", null, new Point(x, y)));
        	}    	
        }        
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
    	float x = e.getX();
    	float y = e.getY(); 
    	
    	// Strict comparisons treat a press on the border itself as outside, so it also fires
    	// "touchDown".
    	if(!(x > activeCellRect.left && x < activeCellRect.right && y > activeCellRect.top && y < activeCellRect.bottom))
    	{
    		this.eventNotifier.fireEvent(this.mutableEvent.set("touchDown", null, null));
    	}

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int rowCount = rowAxis.getVisibleCount();
        int colCount = columnAxis.getVisibleCount();
        
        // A visible count of -1 from either axis means nothing is drawn.
        if(rowCount == -1 || colCount == -1)
        {
        	return;
        }
        
        int firstCol = columnAxis.getFirstVisible();
        int firstRow = rowAxis.getFirstVisible();
        int frameWidth = this.getWidth();
        int frameHeight = this.getHeight();
        int colWidth = columnWidth;
        int rowHeight = GridControlSheetView.rowHeight;

        // Starting one pixel before the left and top edges, minus the offsets, puts the i-th line
        // on the right or bottom edge of the i-th visible cell.
        int x = -1 - columnAxis.getOffset();
        int y = -1 -  this.rowAxis.getOffset();
        int right = x + colWidth * colCount;
        int bottom = y + rowHeight * rowCount;
        boolean iRtL = ((GridControlBookView)getParent()).isRightToLeft();
           
        int lineY = y;
        for(int i=0;i<rowCount;i++)
        {
            lineY += rowHeight;
            // In right-to-left mode the horizontal lines span from frameWidth-right to frameWidth
            // instead of from 0 to right.
            canvas.drawLine(iRtL ? frameWidth - right : 0, lineY, iRtL ? frameWidth : right, lineY, this.gridPaint);
        }
        
        int lineX = x;
        for(int i=0;i<colCount;i++)
        {
            lineX += colWidth;
            
            int startX = lineX;
            
            // right-to-left sheets are mirrored horizontally
            if(iRtL)
            {
            	startX = frameWidth - (startX + 0);
            }
            canvas.drawLine(startX, 0, startX, bottom, this.gridPaint);
        }

        if(sheetData != null)
        {
            // Reads rows firstRow to firstRow+rowCount-1 and the same range of columns, so
            // sheetData must cover every visible cell.
            for(int i=firstRow;i<firstRow+rowCount;i++)
            {
                if(sheetData[i] != null)
                {
                    for(int j=firstCol;j<firstCol+colCount;j++)
                    {
                        if(sheetData[i][j] != null)
                        {
                        	canvas.save(Canvas.CLIP_SAVE_FLAG);

                        	int left = x + (j-firstCol)*colWidth;
                        	int top = y + (i-firstRow)*rowHeight;             
                        	
                        	if(iRtL)
                        	{
                        		// Mirrors the whole cell: its new left edge is the old right edge
                        		// reflected across the view width.
                        		left = frameWidth - (left + colWidth);
                        	}
                        	
                        	// Clipping keeps long text inside its cell; the save and restore
                        	// around it undo the clip for the next cell.
                        	canvas.clipRect(left, top, left + colWidth, top + rowHeight);

                        	if(sheetData[i][j].indexOf('\n') >= 0)
                        	{
                        		String[] textArray = TextSplitter.split(sheetData[i][j], '\n');
                        		PaintUtils.drawLines(canvas, this.textPaint, textArray, 
                        				null, 0.75F, 0, 0.0f, 
                        				16777216, 524288, 
                        				left, top, colWidth, rowHeight, false, iRtL);
                        	}
                        	else
                        	{
                        		PaintUtils.drawText(canvas, this.textPaint, sheetData[i][j], 
                        				null, 0.75F, 0, 0.0f, 
                        				16777216, 524288, 
                        				left, top, colWidth, rowHeight, false, 
                        				false, false, iRtL);
                        	}
                        	
                            canvas.restore();
                        }
                    }
                }
            }
        }
        
        if(usedRows == 0)
        {
        	usedRows = 1;
        }
        
        if(usedColumns == 0)
        {
        	usedColumns = 1;
        }

        Rect fillRect = cellRect(0, 0, usedRows, usedColumns);
        // The highlight is skipped when the used block lies entirely above or left of the view;
        // otherwise it is clamped to the view bounds.
        if(fillRect.right > 0 && fillRect.bottom > 0)
        {
        	if(fillRect.left < 0)
        	{
        		fillRect.left = 0;
        	}
        	if(fillRect.top < 0)
        	{
        		fillRect.top = 0;
        	}
        	if(fillRect.right > frameWidth)
        	{
        		fillRect.right = frameWidth;
        	}
        	if(fillRect.bottom > frameHeight)
        	{
        		fillRect.bottom = frameHeight;
        	}
        	   	
        	
 	
        	if(iRtL)
        	{
        		// Reflecting both edges swaps their order, so min and max restore left < right.
        		int tmpLeft = frameWidth - (fillRect.left + 0);
        		int tmpRight = frameWidth - (fillRect.right + 0);
        		fillRect.left = Math.min(tmpLeft, tmpRight);
        		fillRect.right = Math.max(tmpLeft, tmpRight);
        	}
        	
        	canvas.drawRect(fillRect, this.highlightPaint);
        }
        // Recomputed on every draw and kept, so onDown compares touches with what is on screen; it
        // is mirrored only when the cell is visible.
        this.activeCellRect = cellRect(rowAxis.getCurrentIndex(), columnAxis.getCurrentIndex(), 1, 1);
        
        if((this.activeCellRect.left < frameWidth && this.activeCellRect.right > 0) &&
                         !(this.activeCellRect.top >= frameHeight || this.activeCellRect.bottom <= 0))
        {   
        	if(iRtL)
        	{
        		int tmpLeft = frameWidth - (this.activeCellRect.left + 0);
        		int tmpRight = frameWidth - (this.activeCellRect.right + 0);
        		this.activeCellRect.left = Math.min(tmpLeft, tmpRight);
        		this.activeCellRect.right = Math.max(tmpLeft, tmpRight);
        	}
        	
            canvas.drawRect(this.activeCellRect.left, this.activeCellRect.top, this.activeCellRect.right, this.activeCellRect.bottom, this.selectionPaint);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
    {
    	int x = (int)velocityX;
    	
    	if(((GridControlBookView)getParent()).isRightToLeft())
    	{
    		// Horizontal velocity is negated in right-to-left mode, since the columns run the
    		// other way on screen.
    		x = -x;
    	}
    	
    	this.eventNotifier.fireEvent(this.mutableEvent.set("fling", null, new Point(x, (int)velocityY)));
    	
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) 
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
    {
    	int x = 0;
    	// Scroll distances become a "scrolling" event, with x negated in right-to-left mode.
    	if(((GridControlBookView)getParent()).isRightToLeft())
    	{
    		x = (int)-distanceX;
    	}
    	else
    	{
    		x = (int)distanceX;
    	}

        this.eventNotifier.fireEvent(this.mutableEvent.set("scrolling", null, new Point(x, (int)distanceY)));
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) 
    {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) 
    {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) 
    {
    	int x = (int)e.getX();
    	
    	
    	if(((GridControlBookView)getParent()).isRightToLeft())
    	{
    		// Only x is mirrored before the "singleTap" event is sent; y is passed as is.
    		x = getWidth() - (x + 0);
    	}
    	
    	this.eventNotifier.fireEvent(this.mutableEvent.set("singleTap", null, new Point(x, (int)e.getY())));
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch goes to the gesture detector, whose result decides whether the event is
        // consumed.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) 
    {
        // Any property change only triggers a redraw.
        invalidate();
    }
    
    public void setEventNotifier(EventNotifier notifier)
    {
        this.eventNotifier = notifier;
    }
    
    public void setSheetData(int usedRows, int usedColumns, String[][] data)
    { 
    	if(data != null)
    	{
            // The backing array is usedRows by usedColumns and each given row is copied into it,
            // so data may not have more rows or longer rows than these. The used block is then
            // taken from data's own size (rows, and length of the first row). Example:
            // setSheetData(50, 20, a 3x2 array) gives a 50x20 array with a 3x2 used block. Null
            // data changes nothing.
            this.sheetData = new String[usedRows][usedColumns];
            for(int i=0;i<data.length;i++)
            {
                System.arraycopy(data[i], 0, this.sheetData[i], 0, data[i].length);
            }
            
            if(data.length > 0)
            {
            	this.usedRows = data.length;
            	this.usedColumns = data[0].length;
            }
            else
            {
            	this.usedRows = 1;
            	this.usedColumns = 1;
            }
    	}
    }
}
