package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackSelection;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Enables tracking on the track bounds view of the current slide view.
 */
public final class EnableTrackAction extends ShowAction {

  /**
   * @param activity the editor activity
   * @param actionNameId not used
   */
  public EnableTrackAction(ShowEditorActivity activity, int actionNameId) {
    super(activity, R.id.show_action_enable_track);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean handleExtra(ActionContext context) {

    ShowEditorActivity showEditorActivity = (ShowEditorActivity) getActivity();
    SlideView slideView = showEditorActivity.getCurrentSlideView();

    if (slideView != null) {
      // Only the first track selection is looked at. Tracking is switched on only when it is a
      // TrackBoundsView, and the popup is then updated to match.
      TrackSelection selection = slideView.getTrackSelection(0);
      if (selection instanceof TrackBoundsView) {
        ((TrackBoundsView) selection).trackingEnabled = true;
        showEditorActivity.getEditorPopup().update();
      }
    }
    // Always false, whether or not tracking was enabled.
    return false;
  }
}
