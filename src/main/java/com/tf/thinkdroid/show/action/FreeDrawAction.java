package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.EditorMode;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.view.ScribbleSlideView;

/**
 * The editor's pen: lays the scribble pad over the slide and starts its free drawing, whose
 * strokes become shapes of the slide, and puts the editor in its scribble mode, in which the pad
 * follows the slide shown; run again, it ends the pen mode. Under show_action_free_draw_shapes it
 * turns the pen's shape recognition on or off (a stroke recognized as a line, circle,
 * rectangle... becomes that shape).
 */
public final class FreeDrawAction extends ShowAction {

	public FreeDrawAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		ScribbleSlideView pad = (ScribbleSlideView) activity.findViewById(R.id.drawLayer);
		if (getActionID() == R.id.show_action_free_draw_shapes) {
			pad.setToggleDetectMode(!ShowPreferences.isCheckboxChecked(activity));
			return;
		}
		EditorMode mode = activity.getEditorMode();
		boolean start = !mode.isScribbleMode();
		if (start) {
			pad.setVisibility(View.VISIBLE);
			pad.startFreeDrawMode();
			pad.setSlideShapes(activity.getSlideShowModel().position);
		} else {
			pad.end();
			pad.setVisibility(View.GONE);
		}
		mode.set(EditorMode.SCRIBBLE, start);
	}
}
