package com.tf.thinkdroid.show.animation;

import android.view.View;
import android.view.ViewGroup;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;
import com.tf.thinkdroid.show.widget.adapter.SlideAdapter;

/**
 * Runs the slide show of an activity: the slide show view that plays the slides, the notepad drawn
 * over them (told of each step through {@link ShowAnimationCallback}), the slide shown and the
 * scale it is drawn at. It is the show view's slide source: the document's slides at their own size.
 */
public final class SlideAnimationController implements SlideAdapter {
    private final ShowActivity activity;
    private ShowAnimationCallback notepad;
    private final SlideShowState zoomState = new SlideShowState();
    /** The slide the show is at. */
    public int slideIndex;
    /** Whether a slide of the document carries extra content (media, objects). */
    public boolean hasExtras;
    private boolean running;
    /** What the next tap or swipe does instead of moving to another slide, if anything. */
    private Runnable pendingAction;

    public SlideAnimationController(ShowActivity activity) {
        this.activity = activity;
    }

    /** The notepad drawn over the show, made by the activity on first use. */
    public final PenNotepadBase getNotepad() {
        if (notepad == null) {
            notepad = activity.createNotepadAnimation();
        }
        return (PenNotepadBase) notepad;
    }

    /** The activity's slide show view, or null while its layout has none. */
    public final SlideShowView getSlideShowView() {
        return findSlideShowView(activity.getWindow().getDecorView());
    }

    private static SlideShowView findSlideShowView(View view) {
        if (view instanceof SlideShowView) {
            return (SlideShowView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SlideShowView found = findSlideShowView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public final SlideShowState getZoomState() {
        return zoomState;
    }

    private void updateScale(SlideShowView view) {
        if (view != null) {
            zoomState.setScale(ShowLayoutUtils.getZoomFactor(activity, view));
        }
    }

    /** Starts the show at the activity's current slide. */
    public final void prepare() {
        slideIndex = activity.getSlideShowModel().position;
        SlideShowState.setActive(true);
        running = true;
        ShowAnimationCallback callback = getNotepad();
        callback.onPrepare();
        SlideShowView view = getSlideShowView();
        updateScale(view);
        if (view != null) {
            view.setAdapter(this);
            callback.onInit(view.getWidth());
            view.start();
        }
        callback.onStart();
        callback.onSlideChanged(slideIndex);
    }

    public final int getSlideWidth() {
        return activity.getSlideShowModel().getDocumentRef().holder.getSlideSize(1f).width;
    }

    public final int getSlideHeight() {
        return activity.getSlideShowModel().getDocumentRef().holder.getSlideSize(1f).height;
    }

    public final float getSlideScale() {
        return 1f;
    }

    /** Ends the show. */
    public final void stop() {
        if (!running) {
            return;
        }
        running = false;
        SlideShowView view = getSlideShowView();
        if (view != null) {
            view.stop();
        }
        getNotepad().onStop();
        SlideShowState.setActive(false);
    }

    public final void pause() {
        SlideShowView view = getSlideShowView();
        if (view != null) {
            view.pauseRendering();
        }
        getNotepad().onPause();
    }

    public final void resume() {
        SlideShowView view = getSlideShowView();
        if (view != null) {
            view.resumeRendering();
        }
        getNotepad().onResume();
    }

    /** Lays the show out again (display or screen mode changed). */
    public final void refresh() {
        SlideShowView view = getSlideShowView();
        updateScale(view);
        if (view != null) {
            view.relayout();
        }
    }

    public final void onOrientationChanged(int orientation) {
        refresh();
    }

    /** Ends the show and lets the notepad go. */
    public final void release() {
        stop();
        if (notepad != null) {
            notepad.onFinish();
            notepad = null;
        }
    }

    /**
     * Has the next move request run action instead of moving (a screen shown over the show closes
     * itself this way).
     */
    public final void postPendingAction(Runnable action) {
        pendingAction = action;
    }

    public final boolean hasPendingAction() {
        return pendingAction != null;
    }

    /** Runs and drops the pending action. */
    public final void runPendingAction() {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** Plays the slide the show's model has moved on to. */
    public final void playNext() {
        play();
    }

    /** Plays the slide the show's model has moved back to. */
    public final void playPrevious() {
        play();
    }

    private void play() {
        slideIndex = activity.getSlideShowModel().position;
        // Outside the slide show the editor only moves between slides: nothing plays, no note pad.
        if (!running) {
            return;
        }
        SlideShowView view = getSlideShowView();
        if (view != null) {
            view.start();
            view.resume();
        }
        getNotepad().onSlideChanged(slideIndex);
    }
}
