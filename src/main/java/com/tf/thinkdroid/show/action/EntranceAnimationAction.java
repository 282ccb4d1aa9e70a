/*
 * Entrance variant of the animation effect action. It fixes the action ID to the entrance ID,
 * ignoring the passed ID, and sets tabIndex to 19 before each base handleExtra call.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class EntranceAnimationAction extends AnimationEffectAction {

	public EntranceAnimationAction(ShowEditorActivity brtActivity, int actionId) {
		super(brtActivity, R.id.show_action_entrance_animation);
	}

	@Override
	protected final boolean handleExtra(ActionContext extra) {
		tabIndex = 19;
		return super.handleExtra(extra);
	}

}
