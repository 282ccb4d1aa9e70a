/*
 * A header strip for the active sheet that draws its edge lines and turns a long press into
 * select-all. Touches go to a GestureDetector, which calls back into the listener methods here;
 * only onLongPress acts, and the others report the gesture as not handled. A long press sets the
 * selection to the whole sheet and fires a selection event and a selectionMode event through
 * eventNotifier. It then starts search mode. setEventNotifier must have been called before any
 * long press, because onLongPress fires through eventNotifier.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.EventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.drawing.view.FillPainter;
import com.tf.thinkdroid.R;

/**
 * Header view of the active sheet; a long press selects all cells and starts the search mode.
 */
@SuppressWarnings("serial")
public class SheetHeaderView extends View implements GestureDetector.OnGestureListener {

    /**
     * Receives every touch from onTouchEvent and calls back into this listener.
     */
    private GestureDetector gestureDetector;
    /**
     * Stroke paint for the header's edge lines.
     */
    private Paint paint;

    protected BookView bookView;
    protected EventNotifier eventNotifier;

    /**
     * constructor
     */
    public SheetHeaderView(Context context, BookView bookView) {
        super(context);

        this.bookView = bookView;

        Resources resources = getResources();

        setDrawingCacheEnabled(true);
        setBackgroundColor(resources.getColor(R.color.calc_sheet_header_background));
        Paint paint = FillPainter.createPaint();
        
        paint.setColor(resources.getColor(R.color.calc_sheet_header_mark));
        this.paint = paint;

        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background from super is painted only when the sheet's visibility is not 2; the edge
        // lines are drawn either way.
        if (bookView.getBook().getActiveSheet().getVisibility() != 2) {
            super.onDraw(canvas);
        }

        // Coordinates of the last pixel column and row, so the lines fall inside the view.
        int right = getWidth() - 1;
        int bottom = getHeight() - 1;

        // Right-to-left sheets also get a line on the left edge.
        if (((CalcViewerActivity) getContext()).getBook().getActiveSheet().isRightToLeft() == true) {
            canvas.drawLine(0, 0, 0, bottom, paint);
        }

        // draw bottom, right, top line
        canvas.drawLine(0, bottom, right + 1, bottom, paint);
        canvas.drawLine(right, 0, right, bottom, paint);
        canvas.drawLine(0, 0, right, 0, paint);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

        CalcViewerActivity caller = (CalcViewerActivity) getContext();
        if (caller.isSearchExpanded() == true || caller.getBookView().selectionMode == true) {
            // ignored while searching or already in selection mode
            return;
        }

        CalcSheet calcSheet = caller.getBookView().getActiveSheet();
        CellRange2 range = calcSheet.getSelection();

        // Spans row 0, column 0 to the sheet's last row and column, with the active cell at the
        // origin.
        range.setRange(0, 0, calcSheet.getLastRow(), calcSheet.getLastColumn());

        range.setActiveCell(0, 0);

        // select all cells and notify the viewer
        CVMutableEvent event  = CVMutableEvent.obtain(calcSheet, "selction", null, range);
        eventNotifier.fireEvent(event);
        event.recycle();

        // set selection mode helper
        event = CVMutableEvent.obtain(SheetHeaderView.this, "selectionMode", null, Boolean.TRUE);
        eventNotifier.fireEvent(event);
        event.recycle();

        // set search mode
        caller.startSearchMode();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches are passed to the gesture detector and consumed here.
        gestureDetector.onTouchEvent(e);
        // Always consuming the touch, including ACTION_DOWN, keeps the later move and up events
        // coming to this view, so the detector can time a long press.
        return true;
    }

    /**
     * Must be set before a long press can be handled.
     */
    public void setEventNotifier(EventNotifier eventNotifier) {
        this.eventNotifier = eventNotifier;
    }
}
