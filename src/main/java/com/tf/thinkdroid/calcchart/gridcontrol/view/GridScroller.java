/*
 * Animates scrolling of a GridControlBookView's grid with an Android Scroller, one step per posted
 * run. fling and scrollTo turn the headers' first visible index and offset into an absolute pixel
 * position using the sheet view's static cell size, start the Scroller there and post this
 * runnable. Each run dispatches a "scrolling" event holding only the pixel change since the last
 * step, then reposts itself until the Scroller ends and "flingFinished" is sent. stop ends the
 * animation at once and also sends "flingFinished".
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.widget.Scroller;

import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.awt.Point;

/**
 * Runs a scroller that scrolls the grid of a GridControlBookView.
 */
final class GridScroller implements Runnable 
{
    private GridControlBookView bookView;
    private Scroller scroller;
    private int lastX, lastY;
    /**
     * Source object for "scrolling" events; "flingFinished" uses this scroller as its source
     * instead.
     */
    private Object target;

    GridScroller(GridControlBookView bookView) 
    {
        this.bookView = bookView;
        this.scroller = new Scroller(bookView.getContext());
    }    
	private void notifyFinished() 
	{
        CVMutableEvent event = CVMutableEvent.obtain(this, "flingFinished", null, null);
        this.bookView.dispatchEvent(event);
        event.recycle();
    }
	
    public final void stop()
    {
        this.scroller.forceFinished(true);
        this.bookView.removeCallbacks(this);
        notifyFinished();
    }
    
    public final void fling(Object target, int velocityX, int velocityY)
    {
        this.target = target;
        // Example: first visible column 4, offset 20, width 132 gives lastX = 548.
        this.lastX = this.bookView.getColHeader().getFirstVisible() * GridControlSheetView.getColumnWidth() + 
        		this.bookView.getColHeader().getOffset();
        this.lastY = this.bookView.getRowHeader().getFirstVisible() * GridControlSheetView.getRowHeight() + 
        		this.bookView.getRowHeader().getOffset();
        // Bounds of 0 to Integer.MAX_VALUE keep the fling from moving to a negative position.
        this.scroller.fling(this.lastX, this.lastY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        this.bookView.post(this);
    }

    public final void scrollTo(Object target, int endX, int endY, int duration)
    {
        this.target = target;
        this.lastX = this.bookView.getColHeader().getFirstVisible() * GridControlSheetView.getColumnWidth() + 
        		this.bookView.getColHeader().getOffset();
        this.lastY = this.bookView.getRowHeader().getFirstVisible() * GridControlSheetView.getRowHeight() + 
        		this.bookView.getRowHeader().getOffset();
        this.scroller.startScroll(this.lastX, this.lastY, endX-this.lastX, endY-this.lastY, duration);
        this.bookView.post(this);
    }

    @Override
    public final void run() 
    {
        Scroller scroller = this.scroller;
        scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        // Only the change since the previous step is sent, so receivers move the grid by relative
        // amounts.
        int diffX = x - this.lastX;
        int diffY = y - this.lastY;

        CVMutableEvent event = CVMutableEvent.obtain(this.target, "scrolling", null, new Point(diffX, diffY));
        this.bookView.dispatchEvent(event);
        event.recycle();

        this.lastX = x;
        this.lastY = y;

        if (this.scroller.isFinished())
        {
            notifyFinished();
        }

        if (!this.scroller.isFinished()) {
            this.bookView.post(this);
        }
    }
}
