package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;

/**
 * Runs the action of an action bar item of the viewer through the activity's action performer.
 */
final class MenuItemClickListener {

	private MenuItemClickListener() {
	}

	/**
	 * The search field's drop-down (action_find_change_drop_down) opens the find bar with its
	 * options (write_menu_find).
	 *
	 * @return true when the click was handed to an action performer
	 */
	static boolean onMenuItemClick(ActionFrameWorkActivity activity, int itemId) {
		ActionPerformer performer = activity.getActionPerformer();
		if (performer == null) {
			return false;
		}
		performer.performActionWithExtras(activity, itemId == R.id.action_find_change_drop_down ? WriteViewerActionID.write_menu_find : itemId, null);
		return true;
	}
}
