package com.tf.thinkdroid.show.text;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches on a text view into caret moves and selections. A touch on a selection
 * handle drags it (mode 1 the caret end, mode 2 the anchor end); mode 0 is no drag.
 */
public abstract class BaseGestureHandler extends GestureDetector.SimpleOnGestureListener {

    protected final SelectableRootView rootView;

    /** The size of a selection handle in pixels. */
    protected int handleSize;

    protected boolean keyboardRequested;

    protected int selectionMode;

    /** Where the touch in progress is, or -1. */
    protected float touchX = -1f;
    protected float touchY = -1f;

    /** Runs the work a touch leaves for later on the view's thread. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /** Set while the view's size changes, so a touch then is not taken. */
    public boolean ignoreTouch;

    private int touchMode;

    protected BaseGestureHandler(SelectableRootView rootView) {
        this.rootView = rootView;
        initialize();
    }

    protected abstract void initialize();

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    /** Whether a touch is in progress: 0 none, 1 down. */
    public int getTouchMode() {
        return touchMode;
    }

    /** The finger is lifted; true when the lift was taken. */
    public boolean onTouchUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        touchX = e.getX();
        touchY = e.getY();
        if (hits(rootView.getHandleBounds(rootView.getSelectionModel().getPosition().caretOffset, null, 0), touchX, touchY)) {
            setSelectionMode(1);
        } else if (rootView.getSelectionModel().hasSelection()
                && hits(rootView.getHandleBounds(rootView.getSelectionModel().getPosition().anchorOffset, null, 0), touchX, touchY)) {
            setSelectionMode(2);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selectionMode == 1 || selectionMode == 2) {
            TextPosition hit = rootView.hitTest(e2.getX(), e2.getY());
            if (hit != null) {
                TextPosition p = rootView.getSelectionModel().getPosition();
                TextPosition moved = selectionMode == 1
                        ? new TextPosition(p.anchorOffset, p.anchorBias, hit.caretOffset, hit.caretBias, 0, 0)
                        : new TextPosition(hit.caretOffset, hit.caretBias, p.caretOffset, p.caretBias, 0, 0);
                rootView.getSelectionModel().select(p, moved, false);
            }
            return true;
        }
        return false;
    }

    private static boolean hits(java.awt.geom.Rectangle2D.Float r, float x, float y) {
        return r != null && r.contains(x, y);
    }

    /** Called for each touch event the view gets. */
    void onTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchMode = 1;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchMode = 0;
            onTouchUp(e);
        }
    }

    /**
     * Handles a tap on the selection; true when the tap asks for the text menu (it is on the
     * selection or caret already there).
     */
    protected boolean handleSelection(TextPosition oldRange, boolean tap, MotionEvent e, boolean longPress) {
        if (oldRange == null) {
            return false;
        }
        TextPosition hit = rootView.hitTest(e.getX(), e.getY());
        return hit != null && oldRange.hasSelection() && hit.caretOffset >= oldRange.getStart()
                && hit.caretOffset <= oldRange.getEnd();
    }

    /** Handles a double tap on the range; false leaves the word selection to the caller. */
    protected boolean handleTap(TextPosition range) {
        return false;
    }

    protected void showHandles() {
        rootView.setHandlesVisible(true);
    }

    protected void hideHandles() {
        rootView.setHandlesVisible(false);
    }

    /** Lays the handles out for the current selection. */
    protected void updateHandle() {
        rootView.setHandleSize(handleSize);
    }
}
