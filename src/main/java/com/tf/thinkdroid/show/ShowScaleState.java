package com.tf.thinkdroid.show;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Dimension;

/**
 * The state of the slide scaling.
 */
public final class ShowScaleState {

    /**
     * Receives every clamped scale through setScale.
     */
    private final ShowZoomController zoomController;

    private float minMaxScale;

    /**
     * the scale that fits the slide into the view
     */
    float fitScale;

    /**
     * whether the last clamped scale was applied as a fit
     */
    boolean fitted;

    /**
     * view width
     */
    int viewWidth;

    /**
     * view height
     */
    int viewHeight;

    private boolean landscape;
    private int actionBarHeight;
    /**
     * the saved scale in backup
     */
    public float savedScale;

    /**
     * whether the fit scale has to be applied again
     */
    boolean needsLayout;

    /**
     * the ShowZoomController
     */
    final ShowZoomController owner;

    /**
     * the currently applied scale
     */
    float currentScale;

    /**
     * @param owner          the owning zoom controller.
     * @param zoomController the zoom controller that receives scale changes.
     */
    ShowScaleState(ShowZoomController owner, ShowZoomController zoomController) {
        this.owner = owner;

        // -1 marks an unset scale.
        savedScale = -1;
        currentScale = -1;
        // This is the lowest possible max zoom. getMaxScale returns the larger of it and the fit
        // scale, so a fit scale of 4.2 gives a max of 4.2.
        minMaxScale = 3.0F;
        fitted = true;
        landscape = true;
        actionBarHeight = 0;
        needsLayout = false;

        this.zoomController = zoomController;
        // computeFitScale returns -1 until slide storage is initialized and a slide view exists,
        // so currentScale may stay -1.
        currentScale = computeFitScale();
    }

    final float getMaxScale() {
        return Math.max(computeFitScale(), minMaxScale);
    }

    /**
     * Clamps the scale, stores it as the current scale and applies it to the view.
     * @param newScale
     * @param isFit
     * @param needStateSetting
     * @return the clamped scale.
     */
    public final float clampScale(float newScale, boolean isFit, boolean needStateSetting) {

        // With isFit the scale is clamped to [fitScale, max scale]; otherwise only negative values
        // are raised to 0. For example, fit 0.8 and max 3 turn a request of 5 into 3.
        float minScale = 0f;
        float maxScale = Float.MAX_VALUE;

        if (isFit) {
            minScale = this.fitScale;
            maxScale = this.getMaxScale();
        }

        newScale = Math.max(minScale, Math.min(newScale, maxScale));

        // fitted takes the caller's flag, not whether clamping happened.
        fitted = needStateSetting;
        currentScale = newScale;

        // Updates the zoom controls.
        zoomController.setScale(newScale);

        return newScale;
    }

    /**
     * Uses the same offset formula as adjustScrollPosition, with the given scaleFactor and the
     * slide view's current size, and scrolls directly.
     */
    public final void scrollToOffset(float focusX, float focusY, float scaleFactor) {
        ShowScrollView scrollView = zoomController.getScrollView();
        SlideView slideView = zoomController.activity.getCurrentSlideView();
        int outX = 0;
        int outY = 0;
        int cx = scrollView.getScrollX();
        int cy = scrollView.getScrollY();
        int sx = scrollView.getWidth();
        int dx = slideView.getWidth();
        if (dx > sx) {
            outX = ShowZoomController.scaleScrollOffset(cx, focusX, scaleFactor);
        }
        int sy = scrollView.getHeight();
        int dy = slideView.getHeight();
        if (dy > sy) {
            outY = ShowZoomController.scaleScrollOffset(cy, focusY, scaleFactor);
        }
        scrollView.scrollTo(outX, outY);
        scrollView.invalidate();
    }

    /**
     * Apply the new zoom state
     */
    final void applyFitState() {
        // Works only when needsLayout is set. While text is edited the view scrolls to the caret's
        // Y position; otherwise it returns to the top-left corner.
        float computedScale = computeFitScale();
        // save the computed scale and clamp scale to it
        if (needsLayout) {
            fitScale = computedScale;
            clampScale(computedScale, false, true);

            final ShowScrollView scrollView = zoomController.getScrollView();
            if (scrollView != null) {
                ShowInputController ip = zoomController.activity.getViewMode();
                if (ip.isEditing() && ip.getRootView() != null) {
                    int scrollNeeded = ip.getRootView().getCaretY();
                    scrollView.setScrollX(0);
                    scrollView.setScrollY(scrollNeeded);
                }
                else {
                    scrollView.scrollTo(0, 0);
                }
            }
            // Kept until a slide view gives a fit scale.
            needsLayout = computedScale < 0;
        }
    }

    /**
     * Handles the layout change of the document view View.
     */
    public final void onLayoutChanged() {
        ShowScrollView dView = zoomController.getScrollView();

        // Decides whether a keyboard is shown. It is false on the first layout and in full screen,
        // and true when the input method accepts text. Otherwise a scroll view shorter than half
        // the decor view counts as a hardware keyboard; for example, 450 against 1000 counts.
        boolean akak = viewHeight == 0
                ? // if initial state
                false
                : this.owner.activity.getViewMode().isFullScreen()
                    ? // if full screen mode
                    false
                    : (
                        ((InputMethodManager) this.owner.activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText()
                          ? // if soft keyboard is visible
                          true
                          : (zoomController.getScrollView().getHeight() < this.owner.activity.getWindow()
                            .getDecorView().getHeight() / 2.0F)); // if hard keyboard is visible
        if (akak) {
            // With a keyboard shown, only a width change is handled. The stored sizes are swapped
            // and the action bar height moves between them. For example, width 800, height 400,
            // old bar 50 and new bar 60 give width 450 and height 740.
            if (viewWidth != dView.getWidth()) {
                int actionbarHeight = owner.activity.getActionbarManager().getHeight();
                boolean oldLandscape = landscape;

                final int oldWidth = viewWidth;

                // width and height are swaped.
                viewWidth = viewHeight + actionBarHeight;
                viewHeight = oldWidth - actionbarHeight;

                this.landscape = (float) viewWidth / viewHeight < 0;

                actionBarHeight = actionbarHeight;
                this.needsLayout = true;
            }
        }
        else {
            viewWidth = dView.getWidth();
            viewHeight = dView.getHeight();
            this.landscape = (float) viewWidth / (float) viewHeight < 0;
            actionBarHeight = owner.activity.getActionbarManager().getHeight();
            this.needsLayout = true;
        }
    }

    /**
     * Fits the slide inside the view while keeping its aspect ratio: the longer slide side is
     * fitted first, and the scale shrinks if the other side overflows. For example, a 720x540
     * slide in a 1000x600 view gives 1000/720 ≈ 1.39, but 540 * 1.39 > 600, so the result is
     * 600/540 ≈ 1.11.
     */
    public final float computeFitScale() {
        float scale = -1f;
        if (!SlideBitmapStorage.initialized || zoomController.getSlideView() == null) {
            return -1;
        }

        Dimension pageSize = zoomController.activity.getSlideShowModel().getDocumentRef().holder.getSlideSize(1.0f);

        int immbw = pageSize.width;
        int immvh = pageSize.height;

        int mbww = viewWidth;
        int mbwh = viewHeight;

        if (immbw >= immvh) {
            scale = (float) mbww / (float) immbw;
            if (immvh * scale > mbwh) {
                scale = (float) mbwh / (float) immvh;
            }
        } else {
            scale = (float) mbwh / (float) immvh;
            if (immbw * scale > mbww) {
                scale = (float) mbww / (float) immbw;
            }
        }

        return scale;
    }
}
