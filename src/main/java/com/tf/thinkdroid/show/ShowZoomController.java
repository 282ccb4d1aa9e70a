package com.tf.thinkdroid.show;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

/** The controller for actions handling zoom of the current SlideView */
public final class ShowZoomController {

    public boolean autoFit = false;

    public final ShowScaleState scaleState;

    /** the Activity this controller is attached to. */
    protected final ShowActivity activity;

    /** the ScrollView containing the slide view */
    private ShowScrollView scrollView;

    public ShowZoomController(ShowActivity activity) {
        this.activity = activity;
        // This controller is passed as both the owner and the receiver of scale changes.
        this.scaleState = new ShowScaleState(this, this);

        // Scroll view.
        scrollView = (ShowScrollView) this.activity.findViewById(R.id.showScrollView);
    }

    /** Whether zooming waits (while the slide show runs); resume lets it go on. */
    private boolean suspended = false;

    /** The zoom of the slide strip against the screen width. */
    private float zoomRatio = 1.0f;

    public final boolean isSuspended() {
        return suspended;
    }

    public final void suspend() {
        suspended = true;
    }

    /** Zooming goes on, and the zoom is applied again. */
    public final void resume() {
        suspended = false;
        refresh();
    }

    /** Whether the scroll view has not been laid out yet, so sizes are unknown. */
    public final boolean isLayoutPending() {
        ShowScrollView view = getScrollView();
        return view == null || view.getWidth() == 0 || view.getHeight() == 0;
    }

    public final void setZoomRatio(float ratio) {
        this.zoomRatio = ratio;
    }

    public final float getZoomRatio() {
        return zoomRatio;
    }

    /** The scale the slide is shown at. */
    public final float getZoom() {
        return getScale();
    }

    public final float getScale() {
        return this.scaleState.currentScale;
    }

    /**
     * The selection is cleared before zooming unless text is being edited, and only when the slide
     * has shapes. savedScale is updated only when the request was already inside the fit-to-max
     * range, so a clamped request keeps the previous saved scale.
     */
    public final float applyScale(float scale) {
        ShapeContainer shape = activity.getDrawingDocument();
        if (!activity.getViewMode().isEditing() && shape.getShapeCount() > 0) {
            activity.getSlideShowModel().setSelection(null, true);
        }

        float newScale = this.scaleState.clampScale(scale, true, false);
        if (scale == newScale) {
            this.scaleState.savedScale = scale;
        }
        return newScale;
    }

    /**
     * focusX and focusY are the focus point in view coordinates. Along an axis where the slide,
     * scaled by savedScale / currentScale, fits inside the scroll view, the offset is reset to 0.
     */
    public final void adjustScrollPosition(float focusX, float focusY) {
        float scaleFactor = scaleState.savedScale / scaleState.currentScale;
        ShowScrollView scrollView = getScrollView();
        SlideView slideView = activity.getCurrentSlideView();
        int outX = 0;
        int outY = 0;
        int cx = scrollView.getScrollX();
        int cy = scrollView.getScrollY();
        int sx = scrollView.getWidth();
        int dx = (int) ((float) slideView.getWidth() * scaleFactor);
        if (dx > sx) {
            outX = scaleScrollOffset(cx, focusX, scaleFactor);
        }
        int sy = scrollView.getHeight();
        int dy = (int) ((float) slideView.getHeight() * scaleFactor);
        if (dy > sy) {
            outY = scaleScrollOffset(cy, focusY, scaleFactor);
        }
        scrollView.applyZoomScroll(outX, outY, dx, dy);
        // A savedScale of -1 means no scale has been saved, so nothing is re-applied.
        if (scaleState.savedScale != -1.0F) {
            scaleState.clampScale(scaleState.savedScale, true, false);
        }
    }

    /**
     * Keeps the focus point fixed on screen. For example, offset 100, focus 50 and factor 2 give
     * (100 + 50) * 2 - 50 = 250. The cast truncates toward zero.
     */
    public static int scaleScrollOffset(int oldOffset, float focus, float scaleFactor) {

        return (int) (((float) oldOffset + focus) * scaleFactor - focus);
    }

    public final void refreshZoom(boolean forceChangingContent) {

        // A current scale of 0 means no size has been taken yet, so the decor view size is
        // measured first. applyFitState does nothing unless needsLayout is set.
        if (scaleState.currentScale == 0.0F || forceChangingContent || scaleState.needsLayout) {

            if (scaleState.currentScale == 0.0F) {
                FrameLayout frame = (FrameLayout) activity.getWindow().getDecorView();

                scaleState.viewHeight = frame.getHeight();
                scaleState.viewWidth = frame.getWidth();
            }

            scaleState.applyFitState();
        }
    }

    public final float getFitScale() {
        return this.scaleState.fitScale;
    }

    final void setScale(float scale) {
        SlideView slideView = getSlideView();
        if (slideView != null) {
            slideView.setScale(scale);
        }
        updateZoomControls(scale);
    }

    public final void refresh() {
        refreshZoom(false);
    }


    public final void updateZoomControls(float scale) {
        ZoomControls zoomCtrl = (ZoomControls) activity.findViewById(R.id.zoomCtrl);

        if (zoomCtrl != null) {
            // Zooming in is allowed below the max scale; zooming out is allowed only above the fit
            // scale.
            zoomCtrl.setIsZoomInEnabled(scale < this.scaleState.getMaxScale());
            zoomCtrl.setIsZoomOutEnabled(scale > this.getFitScale());
        }
    }

    /** Gets the state of the zoom fit. */
    public final boolean isFitted() {
        return scaleState.fitted;
    }

    /** Tests if the SlideView is scrollable or not, depending on the current zoom. */
    public final boolean isScrollable() {
        // The view is scrollable when its first child plus padding exceeds the scroll view in
        // either direction. With no child it is never scrollable.
        ShowScrollView scrollView = getScrollView();
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int width = child.getWidth();
            int height = child.getHeight();

            return scrollView.getWidth() < width + scrollView.getPaddingLeft()
                    + scrollView.getPaddingRight()
                    || scrollView.getHeight() < height + scrollView.getPaddingTop()
                    + scrollView.getPaddingBottom();
        } else {
            return false;
        }
    }

    /** Whether the scroll view holding the slide is on screen. */
    public final boolean isShown() {
        ShowScrollView view = getScrollView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Brings the scroll view holding the slide on screen. */
    public final void show() {
        ShowScrollView view = getScrollView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Gets the ScrollView containing the Slide View */
    final ShowScrollView getScrollView() {
        // The view is looked up again because the lookup in the constructor may have returned
        // null.
        if (scrollView == null) {
            scrollView = (ShowScrollView) activity.findViewById(R.id.showScrollView);
        }

        return scrollView;
    }

    final FrameLayout getContentLayout() {
        ShowScrollView svw = getScrollView();
        // Expects the scroll view's first child to be a ViewGroup whose first child is a
        // FrameLayout; any other tree fails the cast.
        return (svw != null ? (FrameLayout) ((ViewGroup) svw.getChildAt(0)).getChildAt(0) : null);
    }

    /** Gets the currently active SlideView under the ScrollView */
    final SlideView getSlideView() {
        FrameLayout frame = getContentLayout();

        if (frame != null) {
            View child = frame.getChildAt(0);
            if (child != null && child instanceof SlideView) {
                return (SlideView) child;
            }
        }
        return null;
    }
}
