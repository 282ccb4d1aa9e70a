/*
 * Shows a slide show on a SurfaceView. start prepares a renderer and a render thread for the
 * animation controller's current slide, and resume then starts the animation and the thread.
 * Rendering is paused and resumed through the running flag, which is guarded by lock, and
 * resumeRendering wakes any thread waiting on that lock. Navigation from flings, advance, previous
 * and goBack goes through the activity's animation controller and its ShowState. Surface callbacks
 * set the render thread aside while the surface is gone and restore it when the surface returns,
 * and callbacks for the dual view's surface are ignored.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.animation.SlideAnimationController;
import com.tf.thinkdroid.show.event.SlideShowEventListener;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.show.widget.adapter.SlideAdapter;

import java.util.ArrayList;

public class SlideShowView
extends SurfaceView
implements SurfaceHolder.Callback, SlideShowEventListener {

    /**
     * Guarded by lock; pauseRendering clears it and resumeRendering sets it and notifies.
     */
    boolean running = true;
    Object lock = new Object();
    /**
     * Values 1, 2 and 3 count as animating; it is set only through setAnimationStatus.
     */
    private int animationStatus = -1;
    /**
     * Index of the last slide reachable by advance, computed in start.
     */
    private int lastSlideIndex = 0;

    /**
     * Set by start and cleared by resume, so resume does nothing unless start has prepared a new
     * thread.
     */
    private boolean startPending = false;
    /**
     * When true, touches go to the notepad's touch handler instead of the gesture detector.
     */
    boolean touchEnabled = false;
    private float zoom = 1.0F;
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;

    SurfaceView dualView;
    private int dualViewHeight = 0, dualViewWidth = 0;

    SlideShowRenderer renderer = null;
    private RenderThread renderThread = null;
    /**
     * -1 means nothing is rendered, which makes the next start rebuild the renderer's slide and
     * thread.
     */
    private int renderedSlideIndex = -1;
    private int currentSlideIndex = -1;

    protected ShowActivity activity = null;
    protected SlideAdapter adapter = null;
    protected GestureDetector gestureDetector = null;

    // Constructor used to set the parent Activity that will display the Surface
    public SlideShowView(Context context) {
        super(context);
        // The context must be a ShowActivity, otherwise this cast throws ClassCastException.
        activity = (ShowActivity) context;
        init(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ShowActivity) context;
        init(context);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (ShowActivity) context;
        init(context);
    }

    private void init(Context context) {
        activity = (ShowActivity) context;

        gestureDetector = new GestureDetector(context, new SlideGestureListener(this));

        // Returning false while touch is disabled lets the view fall through to onTouchEvent, so
        // gestures only work when the notepad is off.
        setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!touchEnabled) {
                    return false;
                } else {
                    SlideAnimationController controller = activity.getAnimationController();
                    PenNotepadBase builder = controller.getNotepad();
                    return builder.touchHandler.onTouch(v, event);
                }
            }
        });
    }

    // A negative velocity (mirrored when the activity reverses swipes) moves forward
    static void onFling(SlideShowView view, float velocity) {
        // For example a velocity of -800 advances, but with rightToLeft set it becomes 800 and
        // goes back.
        if ((view.activity.rightToLeft ? -velocity : velocity) < 0.0F) {
            view.advance(true);
        } else {
            view.previous();
        }
    }

    // Draws the pen shapes, the mode 6 cursor circle and the current stroke over the slide
    static void drawNotepad(SlideShowView view, Canvas canvas) {
        // The clip is applied before save, so restore does not undo it and later drawing stays
        // inside the display rect.
        canvas.clipRect(view.renderer.getDisplayRect());
        PenNotepadBase notepad = view.activity.getAnimationController().getNotepad();
        canvas.save();
        Matrix matrix = new Matrix();
        matrix.setTranslate(notepad.canvasBounds.left, notepad.canvasBounds.top);
        // setMatrix replaces the whole canvas matrix, so shape coordinates are taken relative to
        // the top-left corner of the notepad's canvasBounds.
        canvas.setMatrix(matrix);
        if (notepad.shapes != null) {
            // Holds the shape list's monitor while iterating, so code that locks the same list
            // cannot change it during the draw.
            synchronized (notepad.shapes) {
                for (Object shape : notepad.shapes) {
                    ((PenShape) shape).draw(canvas);
                }
            }
        }
        // A pointer coordinate of -1 means there is no pointer position to mark.
        if (notepad.touchHandler.getMode() == 6 && notepad.pointerX != -1.0F && notepad.pointerY != -1.0F) {
            canvas.drawCircle(notepad.pointerX, notepad.pointerY, notepad.cursorRadius, notepad.shapePaint);
        }
        if (notepad.currentShape != null && !notepad.currentShape.isEmpty()) {
            notepad.currentShape.draw(canvas);
        }
        canvas.restore();
    }

    public final Bitmap getSlideBitmap(Slide slide) {
        if (renderer == null) {
            return null;
        }
        return renderer.renderSlideImage(getContext(), slide, 0);
    }

    /* Call this to stop the RenderThread and clean up */
    public final void stop() {
        // Rendering is paused before the thread is asked to stop.
        if (isAnimating()) {
            pauseRendering();
        }

        // if thread is active, ask it to stop and wake it in case it is waiting
        // on the lock
        if (this.renderThread != null) {
            this.renderThread.requestStop();
            this.renderThread.interrupt();
        }

        // let the garbage collector reclaim the thread
        this.renderThread = null;

        // pausedThread holds the thread set aside by surfaceDestroyed. It is asked to stop and
        // interrupted in case it is waiting on the lock.
        if (this.pausedThread != null) {
            this.pausedThread.requestStop();
            this.pausedThread.interrupt();
        }
        this.pausedThread = null;

        if (this.renderer != null) {
            this.renderer.release();
        }
        this.renderer = null;
        // Resetting to -1 makes the next start rebuild even for the same slide.
        this.renderedSlideIndex = -1;
        this.dualView = null;
        System.gc();
    }

    public final void setCachedBitmap(Bitmap cachedImage) {
        if (this.renderer != null) {
            this.renderer.setStaticImage(cachedImage);
        }
    }

    // While animating, a backward request is passed to the renderer as a click
    public final void advance(boolean forward) {
        SlideAnimationController animationController = activity.getAnimationController();
        // A pending action takes the place of the navigation request.
        if (animationController.hasPendingAction()) {
            animationController.runPendingAction();
        } else {
            if (isAnimating()) {
                if (!forward) {
                    renderer.handleClick(0L);
                    return;
                }
                // A forward request during an animation pauses it and then moves to the next
                // slide.
                pauseRendering();
            }

            ShowState slideShowModel = activity.getSlideShowModel();
            int index = slideShowModel.position;
            slideShowModel.next();
            int newIndex = slideShowModel.position;
            // With visible slides 0 to 4 the last index is 4. From slide 3, next() moves to 4, so
            // playNext plays it; if next() leaves the position at 4, the controls are told that
            // the last slide was reached.
            if (newIndex == lastSlideIndex) {
                if (index == newIndex) {
                    activity.getSlideShowControls().onLastSlideReached();
                } else {
                    animationController.playNext();
                }
                return;
            }

            animationController.playNext();
        }
    }
    
    public final Bitmap getSlideThumbnail(Slide slide) {
        if (this.renderer == null) {
            return null;
        }
        return renderer.renderSlideImage(getContext(), slide, 16);
    }

    public final void start() {
        // check if current slide index is changed or not. if not. there is no need to build bitmaps and animation 
        currentSlideIndex = (activity.getAnimationController()).slideIndex; 
        // Nothing is rebuilt when the controller's slide index matches the one already rendered.
        if (currentSlideIndex != renderedSlideIndex) {
            Slide slide = activity.getSlideShowModel().getCurrentSlide();
            ShowState slideShowInfoModel = activity.getSlideShowModel();
            // When hidden slides are included, the last index is simply count - 1. Otherwise the
            // scan skips invisible slides from the end, so with 5 slides where 3 and 4 are hidden
            // it gives 2, and with every slide hidden it gives -1.
            boolean isBackward = slideShowInfoModel.includeHiddenSlides;
            com.tf.show.doc.ShowDoc documentHolder = slideShowInfoModel.getDocumentRef().holder.showDoc;
            int nextVisibleSlide = documentHolder.getSlideCount() - 1;
            if (!isBackward) {
                while (nextVisibleSlide >= 0 && !documentHolder.getSlide(nextVisibleSlide).isVisible()) {
                    nextVisibleSlide--;
                }
            }
            lastSlideIndex = nextVisibleSlide;
            if (this.renderThread != null) {
                // The old thread is only asked to stop; it is neither interrupted nor waited for.
                this.renderThread.requestStop();
            }
            if (this.renderer == null) {
                this.renderer = new SlideShowRenderer(this.activity);
            }
            // The renderer's monitor is shared with resume, relayout and getCurrentBitmap, so
            // slide changes do not overlap those calls.
            synchronized (this.renderer) {
                this.renderer.setSlide(slide);
            }
            SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            this.renderThread = new RenderThread(this, holder, renderer);
            this.renderedSlideIndex = currentSlideIndex;
            // The new thread is not started here; resume starts it.
            this.startPending = true;
        }
    }

    public final Bitmap getSlidePreview(Slide slide) {
        if (this.renderer == null) {
            return null;
        }
        return this.renderer.renderSlideImage(getContext(), slide, 1);
    }

    public final void resume() {
        if (this.startPending) {
            synchronized (renderer) {
                renderer.startAnimation();
            }
            renderThread.setRunning(true);
            // A Thread can be started only once, so a thread that is already alive is just marked
            // running again.
            if (!renderThread.isAlive()) {
                renderThread.start();
            }
            this.renderedSlideIndex = currentSlideIndex;
            resumeRendering();
            startPending = false;
        }
    }

    public final void pauseRendering()
    {
        synchronized(lock)
        {
            if (running)
            {
                running = false;
            }
        }
    }

    public final void resumeRendering()
    {
        synchronized (lock)
        {
            // If a render thread exists but is not alive, rendering stays paused and nobody is
            // notified.
            if (!running && renderThread!= null && !renderThread.isAlive() ) {
                return;
            }
            if (!running)
            {
                running = true;
                // Wakes every thread waiting on lock so it can see running set again.
                lock.notifyAll();
            }
        }
    }

    public final boolean isDualMode(){
        // Dual mode needs both a dual view and an activity reporting a dual screen.
        return this.dualView != null && activity.isDualScreen();
    }

    public final boolean isAnimating() {
        switch (this.animationStatus) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                break;
        }
        return false;
    }

    public final void relayout() {
        if (renderer == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero, so fitting is skipped and rendering is not resumed.
        if ((w == 0) || (h == 0)) {
            return;
        }
        synchronized (renderer) {
            renderer.fitToView(w, h, adapter.getSlideWidth(), adapter.getSlideHeight(), adapter.getSlideScale());
            PenNotepadBase animationBuilder = activity.getAnimationController().getNotepad();
            Rect currentImageBound = renderer.getDisplayRect();
            int left = currentImageBound.left;
            int top = currentImageBound.top;
            int right = currentImageBound.right;
            int bottom = currentImageBound.bottom;
            // rescale the pen shapes from the previous display rect to the new one
            if( animationBuilder.canvasBounds != null ){
                int curWidth = right - left;
                int curHeight = bottom - top;
                int oldWidth = animationBuilder.canvasBounds.width();
                int oldHeight = animationBuilder.canvasBounds.height();
                for(int i=0; i< animationBuilder.pageShapes.size(); i++){
                    int slideKey = animationBuilder.pageShapes.keyAt(i);
                    ArrayList<PenShape> penShapes  = (ArrayList<PenShape>) animationBuilder.pageShapes.get(slideKey);
                    for(PenShape penShape : penShapes){
                        penShape.mapBounds(new RectF(0, 0, oldWidth, oldHeight), new RectF(0, 0, curWidth, curHeight));
                    }
                }
            }
            animationBuilder.canvasBounds = new Rect(left, top, right, bottom);
            // This resumes the rendering that surfaceChanged paused, and it is called while the
            // renderer's monitor is held.
            resumeRendering();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // The result defaults to true, so the event counts as consumed even without a detector.
        if (this.gestureDetector != null) {
            result = this.gestureDetector.onTouchEvent(event);
        }
        return result;
    }

    public final Bitmap getCurrentBitmap() {
        if (this.renderer == null) {
            return null;
        }
        synchronized(this.renderer) {
            getContext();
            return this.renderer.createThumbnail();
        }
    }

    public final Bitmap getCachedBitmap() {
        if (renderer == null) {
            return null;
        }

        return renderer.createSlideBitmap();
    }

    public final void previous() {
        SlideAnimationController animationController = activity.getAnimationController();
        if (animationController.hasPendingAction()) {
            animationController.runPendingAction();
            return;
        }

        if (isAnimating()) {
            pauseRendering();
        }
        activity.getSlideShowModel().previous();
        animationController.playPrevious();
    }

    public final void showDelayedMessage() {
        // The toast is only queued on the last slide, 100 ms after the call.
        if (this.lastSlideIndex == this.activity.getSlideShowModel().position) {
            this.activity.getHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    SlideShowView.this.activity.showToast(SlideShowView.this.activity.getResources().getString(R.string.MSG_TOUCH_ONE_MORE_TO_EXIT_SLIDESHOW));
                }
            }, 100);
        }
    }

    public final void goBack() {
    	// advance(false) moves on to the next slide when nothing is animating
    	if (isAnimating()) {
    		this.advance(false);
    	} else {
    		this.previous();
    	}
    }

	public final com.tf.thinkdroid.show.widget.adapter.SlideAdapter getAdapter() {
        return this.adapter;
    }
	
	public final float getProgress() {
        return this.renderer.getScale();
    }
	
    public final void enableTouch() {
        this.touchEnabled = true;
        this.resumeRendering();
    }

    public final void disableTouch() {
        this.touchEnabled = false;
        // An animation already running is left going; only idle rendering is paused.
        if (!isAnimating()){
            this.pauseRendering();
        }
    }
	
    public void setAdapter(SlideAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAnimationStatus(int status) {
        this.animationStatus = status;
    }

    public void setDualView(SurfaceView dualView) {
        this.dualView = dualView;
        // surfaceCreated and surfaceDestroyed ignore this holder, but surfaceChanged does not
        // check it, so changes to the dual surface also pause and relayout this view.
        dualView.getHolder().addCallback(this);
    }

    public void setDualViewHeight(int height) {
        this.dualViewHeight = height;
    }

    public void setDualViewWidth(int width) {
        this.dualViewWidth = width;
    }

    public void setPause(boolean pause) {
        if (pause) {
            pauseRendering();
        } else if (renderThread != null) { 
            // the render thread may not have been created yet
            resumeRendering();
        }
    }

    /**
     * Holds the render thread from surfaceDestroyed until surfaceCreated or stop.
     */
    private RenderThread pausedThread = null;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Rendering stays paused if relayout returns early, because only relayout resumes it here.
        pauseRendering();

        if (this.dualViewWidth != 0 && this.dualViewHeight != 0) {
            // For example a dual view 1080 high and a view 720 high give zoom 1.5; with widths of
            // 1920 and 1280, offsetX = (1920 - 1280 * 1.5) / 2 = 0.
            this.zoom = (float) this.dualViewHeight / getHeight();
            this.offsetX = (this.dualViewWidth - this.getWidth() * this.zoom) / 2.0F;
        }

        relayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (this.dualView != null && this.dualView.getHolder() == holder) {
            return;
        }
        // A parked thread replaces whatever renderThread holds, including one that start created
        // while the surface was gone.
        if (this.pausedThread != null) {
            this.renderThread = this.pausedThread;
            this.pausedThread = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.dualView != null && this.dualView.getHolder() == holder) {
            return;
        }
        // The thread is parked but not stopped, so it keeps its state for surfaceCreated.
        this.pausedThread = this.renderThread;
        this.renderThread = null;
    }
}
