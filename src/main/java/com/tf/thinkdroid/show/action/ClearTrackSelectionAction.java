package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackSelection;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * This Action is used to clear the current shape selection.
 */
public final class ClearTrackSelectionAction extends ShowAction {

    /**
     * The constructor of this Action.
     * @param activity the ShowActivity that this Action reside in
     */
	public ClearTrackSelectionAction(ShowEditorActivity activity, int actionId) {
		// The actionId argument is ignored; R.id.clear_track_selection is always used.
		super(activity, R.id.clear_track_selection);
	}

    /**
     * Handles the force part of this Action.
     * @param context the ActionContext of this Action
     */
	@Override
	protected final boolean handleExtra(ActionContext context) {
		ShowEditorActivity activity = (ShowEditorActivity)getActivity();
		SlideView hv = activity.getCurrentSlideView();
		// Without a slide view there is nothing to clear.
		if(hv != null){
			TrackSelection trackSelection = hv.getTrackSelection(0);
			// Only a bounds-type first track selection is deactivated. The popup is refreshed so
			// it reflects the inactive track.
			if(trackSelection instanceof TrackBoundsView){
				((TrackBoundsView) trackSelection).active = false;
				activity.getEditorPopup().update();
			}
		}
		return false;
	}
}
