package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;

final class ShowEditorActivity$4
        implements Runnable
{
    final ShowEditorActivity activity;
    final PreviewSlideView view;

    ShowEditorActivity$4(ShowEditorActivity showeditoractivity, PreviewSlideView previewslideview)
    {
        activity = showeditoractivity;
        view = previewslideview;
    }

    /**
     * Positions and lays out the preview before preloading around the current slide. The flow
     * controller is resumed only if it is suspended.
     */
    public final void run()
    {
        view.setPositioning();
        view.requestLayout();
        view.preloadSlides(activity.getSlideShowModel().position);
        if(activity.getFlowController().isSuspended())
            activity.getFlowController().resume();
    }
}
