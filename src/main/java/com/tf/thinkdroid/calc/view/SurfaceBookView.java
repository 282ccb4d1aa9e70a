/*
 * Hosts the BookView on a SurfaceView and drives its drawing and event handling from a separate
 * RenderThread. propertyChange copies incoming events into pendingEvents under lock and wakes any
 * thread waiting in waitForEvents. processEvents drains the queue, sums all movedBy deltas into
 * one event, keeps only the last pivot-zoom adjustment, dispatches each event to BookView, and
 * refreshes layout once if any event affects it. drawFrame then draws the book. Surface callbacks
 * pause and resume the thread and resize BookView to the surface, and stopRenderThread stops the
 * thread and joins it.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tf.base.BuildFlags;
import com.tf.base.TFLog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.AutoTestHelper;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@SuppressWarnings("serial")
public class SurfaceBookView extends SurfaceView implements SurfaceHolder.Callback, PropertyChangeListener{
	
    public static void preload() {
    }

    /**
     * Started paused in initialize; surfaceCreated unpauses it and surfaceDestroyed pauses it
     * again.
     */
    protected RenderThread renderThread = null;
    public BookView bookView = null;

    /**
     * Set by the first drawFrame and cleared again in surfaceChanged.
     */
    private boolean drawn = false;
    /**
     * Switched by "cheeeeeezzzzze" events; while true, propertyChange hands events straight to
     * BookView instead of queuing them.
     */
    private boolean dispatchDirectly = false;

    /**
     * Filled by propertyChange and drained by processEvents; it is a synchronized list because the
     * two run on different threads.
     */
    private List pendingEvents = Collections.synchronizedList(new LinkedList());
    /**
     * Holds events already ordered and merged by processEvents. Events left after an early break
     * stay here for the next call.
     */
    private Queue eventQueue = new LinkedList();

    /**
     * Monitor for waitForEvents; propertyChange, surfaceCreated and stopRenderThread notify it.
     */
    protected Object lock = new Object();
    /**
     * True from pivotZoomStarted until pivotZoomAdjusted; plain zoom events are dropped in
     * between.
     */
    protected boolean pivotZooming = false;

    public SurfaceBookView(Context con) {
        super(con);
        initialize();
    }

    public SurfaceBookView(Context con, AttributeSet attrs) {
        super(con, attrs);
        initialize();
    }

    public SurfaceBookView(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // SurfaceView skips onDraw by default; this re-enables it.
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        createBookView();
        startupPending = true;

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        // The thread starts in the paused state, before any surface exists.
        renderThread = new RenderThread(this, holder);
        renderThread.setRunning(true);
        renderThread.setPaused(true);
        renderThread.start();
    }

    // *** FPS COUNTER ***
    int frameCount = 0;
    float elapsedSeconds = 0;
    long lastFrameTime = -1;

    final void resetFpsCounter() {
        frameCount = 0;
        elapsedSeconds = 0;
        lastFrameTime = System.currentTimeMillis();
    }

    // counts frames while a touch is held and logs the frame rate every half second
    void countFrame() {
        // Frames are counted only while a finger is down. For example, 30 frames over 0.5 s log 60
        // fps and reset the counter; otherwise lastFrameTime moves forward so each delta covers
        // one frame.
        if (touchHeld) {
            long currentTime = System.currentTimeMillis();
            float timeDelta = (currentTime - lastFrameTime) * 0.001F;
            frameCount++;
            elapsedSeconds = timeDelta + elapsedSeconds;
            if (elapsedSeconds >= 0.5F) {
                float fps = frameCount / elapsedSeconds;
                TFLog.logDebug(TFLog.Category.CALC, "FPS :\t" + fps);
                resetFpsCounter();
            } else {
                lastFrameTime = currentTime;
            }
        }
    }

    protected void createBookView() {
        bookView = new BookView(getContext());
    }
    // set until the first frame has been drawn
    private boolean startupPending;

    protected final void drawFrame(Canvas canvas) {

        // Only the first frame raises the drawing thread's priority. After that frame it schedules
        // a refresh and raises the UI thread's priority too.
        if (startupPending) {
            Thread myThread = Thread.currentThread();
            myThread.setPriority(Thread.MAX_PRIORITY);
        }
        // draw only when the book has sheets
        if (bookView.getBook() != null && bookView.getBook().getSheetCount() > 0) {
            bookView.draw(canvas);
        }
        AutoTestHelper.notifyDrawn(getContext(), 100);
        if (startupPending) {
            startupPending = false;

            ((CalcViewerActivity) getContext()).scheduleRefresh();

            CalcViewerActivity activity = (CalcViewerActivity) getContext();
            activity.getUiThread().setPriority(Thread.MAX_PRIORITY);
        }
        if (drawn == false) {
            drawn = true;
        }
    }

    // *** EVENT PROCESSING

    public void dispatchEvent(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // Zoom events are dropped during a pivot zoom or when the value equals the current zoom,
        // so BookView sees no redundant change.
        if (propertyName == "zoom") {
            if (pivotZooming) {
                return;
            }
            float fzoom = (Float) event.getNewValue();
            if (bookView.layoutModel.zoom == fzoom) {
                // no change
                return;
            }
        }
        bookView.propertyChange(event);
        // Pivot state is updated after BookView has handled the event, so the start event itself
        // still reaches BookView.
        if (propertyName == "pivotZoomStarted") {
            pivotZooming = true;
        } else if (propertyName == "pivotZoomAdjusted") {
            pivotZooming = false;
        }
        if (propertyName == "flingFinished") {
            bookView.invalidate();
        }
        // Queued events are CVMutableEvent copies made in propertyChange and are recycled here, so
        // they must not be kept after dispatch.
        if (event instanceof CVMutableEvent) {
            CVMutableEvent m = (CVMutableEvent) event;
            m.recycle();
        }
    }

    protected boolean isReady() {
        return true;
    }

    public final BookView getBookView() {
        return bookView;
    }

    public final void stopRenderThread() {
        // Clearing the running flag and then notifying wakes a thread blocked in waitForEvents so
        // it can end. join is retried until it completes without interruption.
        renderThread.setRunning(false);
        synchronized (lock) {
            lock.notifyAll();
        }
        boolean running = true;
        while (running == true) {
            try {
                renderThread.join();
                running = false;
            } catch (InterruptedException e) {
                 TFLog.logError(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
    }

    boolean touchStarted = false;
    /**
     * touchHeld is true between ACTION_DOWN and ACTION_UP and gates countFrame.
     */
    boolean touchHeld = false;
    /**
     * Collects the runnables carried by "paintAndRun" events; processEvents only adds to it.
     */
    ArrayList pendingRunnables = new ArrayList();

    /**
     * Queued output order is: other events in arrival order, then the last pivot-zoom adjustment,
     * then one merged movedBy. Always returns true.
     */
    public final boolean processEvents() {
        // the last movedBy event carries the summed delta of all movedBy events
        PropertyChangeEvent movedByTail = null;
        int total_x = 0;
        int total_y = 0;

        PropertyChangeEvent adjustHead = null;

        // first pass merges movedBy events and keeps only the last pivot zoom adjustment
        while (pendingEvents.size() > 0) {
            PropertyChangeEvent event = (PropertyChangeEvent) pendingEvents.remove(0);

            String propertyName = event.getPropertyName();
            if (propertyName == "pivotZoomAdjusting" || propertyName == "pivotZoomAdjusted") {
                adjustHead = event;
                continue;
            } else if (propertyName == "movedBy") {
                // While the layout model animates, movedBy events are queued one by one instead of
                // merged.
                if (bookView.layoutModel.isAnimating() == false) {
                    movedByTail = event;

                    // add all the movedBy delta to the total delta
                    Point pointEvent = (Point) event.getNewValue();
                    total_x += pointEvent.x;
                    total_y += pointEvent.y;

                    continue;
                } else {
                    eventQueue.add(event);
                    continue;
                }
            } else {
                eventQueue.add(event);
            }
        }

        if (adjustHead != null) {
            eventQueue.add(adjustHead);
        }

        // For example, movedBy deltas (1,2), (3,0) and (-1,5) leave only the last event, with its
        // Point changed in place to (3,7).
        if (movedByTail != null) {
            // Adjust the last movedBy's delta to yield the total delta.
            Point newValue = (Point) movedByTail.getNewValue();
            newValue.x = total_x;
            newValue.y = total_y;
            // and enqueue.
            eventQueue.add(movedByTail);
        }

        int layoutEventCount = 0;
        PropertyChangeEvent event;

        Queue events = eventQueue;
        // second pass dispatches the queued events
        while (events.size() > 0) {
            event = (PropertyChangeEvent) events.remove();
            String propertyName = event.getPropertyName();
            if (propertyName == "paintAndRun") {
                pendingRunnables.add((Runnable) event.getNewValue());
            }
            try {
                // A NullPointerException while dispatching is logged and the rest of the events
                // are still dispatched.
                dispatchEvent(event);
            } catch (NullPointerException e) {
                 TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
            }
            
            // count events that need a new layout
            if (propertyName == "movedBy" || propertyName == "x" || propertyName == "y" || propertyName == "zoom") {
                layoutEventCount++;
            } else if (propertyName == "sheetFrozen" || propertyName == "activeSheet" || propertyName == "sheetListModified") {
                layoutEventCount++;
            } else if (propertyName == "cellContent") {
                layoutEventCount++;
            } else if (propertyName == "viewCurrentSheetRightToLeft") {
                layoutEventCount++;
            } else if (propertyName == "pivotZoomAdjusting" || propertyName == "pivotZoomAdjusted") {
                layoutEventCount++;
            } else if (propertyName == "autofilterConditionChanged") {
                layoutEventCount++;
            }

            // A movedBy during an animation, or a "cheeeeeezzzzze" event, ends the pass early; the
            // remaining events stay in eventQueue.
            if (event.getPropertyName() == "movedBy" && bookView.layoutModel.isAnimating() == true) {
                break;
            }
            if (event.getPropertyName() == "cheeeeeezzzzze") {
                break;
            }
        }
        // Layout is refreshed at most once per call, however many layout-changing events were
        // dispatched.
        if (layoutEventCount > 0) {
            try {
                bookView.refreshLayout();
            } catch (NullPointerException e) {
                TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        return true;
    }

    public final void waitForEvents() {
        synchronized (lock) {
            // The check and the wait share the same lock that propertyChange adds under, so an
            // event added in between cannot go unnoticed.
            if (pendingEvents.isEmpty() == true) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                     TFLog.logError(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Handling for external mouse
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        return bookView.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracks whether a finger is down for the frame counter; the event itself always goes on
        // to BookView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStarted = true;
            touchHeld = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchHeld = false;
        }

        return bookView.dispatchTouchEvent(event);
    }

    /*
     * Queues the event for the render thread unless events are dispatched directly.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The switch event itself is then delivered under the new mode.
        if (event.getPropertyName() == "cheeeeeezzzzze") {
            if (event.getNewValue() == Boolean.TRUE) {
                dispatchDirectly = true;
            } else {
                dispatchDirectly = false;
            }
        }

        if (dispatchDirectly == true) {
            bookView.propertyChange(event);
        } else {
            synchronized (lock) {
                // A fresh CVMutableEvent copy is queued, and processEvents recycles it once
                // dispatched.
                pendingEvents.add(CVMutableEvent.obtain(event.getSource(), event.getPropertyName(), event.getOldValue(), event.getNewValue()));
                lock.notifyAll();
            }
        }
    }

    public void setThreadPriority(int p) {
        renderThread.setPriority(p);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        BuildFlags.trace("SurfaceBookView.surfaceChanged()");
        drawn = false;

        // BookView is measured and laid out at exactly the surface size. A zero movedBy event is
        // then forwarded to trigger the relayout.
        bookView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Remeasure & Relayout
        bookView.layout(0, 0, width, height);

        // just send an empty scrollBy event to invoke a re-layout
        bookView.forwardEvent(CVMutableEvent.obtain(SurfaceBookView.this, "movedBy", null, new Point(0, 0)));
    }

    public void surfaceCreated(SurfaceHolder holder) {
        BuildFlags.trace("SurfaceBookView.surfaceCreated()");
        // The thread is unpaused and woken only if it is still alive, so a stopped thread stays
        // stopped.
        if (renderThread.isAlive() == true) {
            renderThread.setPaused(false);
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // this should pause the render thread
        renderThread.setPaused(true);
    }
}
