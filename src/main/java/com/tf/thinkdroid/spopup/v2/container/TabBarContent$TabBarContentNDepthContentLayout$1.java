/*
 * Listener for the overlay hiding animation that switchTab starts. Start sets the layout's
 * animationPhase to running. The end empties and detaches the overlay, zeroes the owner's
 * pendingCount and tells value-change listeners. It then resets the phase to none, so switchTab
 * and addTabView treat the overlay as idle again.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;

final class TabBarContent$TabBarContentNDepthContentLayout$1 implements Animation.AnimationListener {

	final TabBarContent$TabBarContentNDepthContentLayout layout;

	TabBarContent$TabBarContentNDepthContentLayout$1(TabBarContent$TabBarContentNDepthContentLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		layout.overlayView.removeAllViews();
		layout.removeView(layout.overlayView);
		layout.owner.pendingCount = 0;

		layout.notifyListeners();

		layout.animationPhase = TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_NONE;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		layout.animationPhase =
				TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_RUNNING;
	}
}
