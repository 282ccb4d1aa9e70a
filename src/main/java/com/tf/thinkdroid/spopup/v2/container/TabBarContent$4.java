/*
 * Animation listener for hiding the overlay view shown for pos. At start it marks the animation
 * running and decrements the owner's pendingCount; once that reaches zero or below, it deselects
 * pos in the tab found through getTabCount and clears pendingTabId. At the end it removes the
 * whole overlay if no views remain pending, otherwise only this view.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.View;
import android.view.animation.Animation;

final class TabBarContent$4 implements Animation.AnimationListener {

	final TabBarContent content;
	final int pos;
	final View view;

	TabBarContent$4(TabBarContent content, int pos, View view) {
		this.content = content;
		this.pos = pos;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		content.animationState =
				TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_NONE;

		if (content.pendingCount == 0) {
			content.depthLayout.removeOverlay();
		}
		else {
			content.depthLayout.removeTabView(view);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		// set animation state
		content.animationState =
				TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_RUNNING;

		int containerIndex = content.depthLayout.getTabCount();

		ContainerItem tabItem = (ContainerItem) content.tabs
				.get(containerIndex);

		content.pendingCount--;

		if (content.pendingCount <= 0) {
			tabItem.setItemSelected(pos, false);

			content.pendingTabId = -1;
		}
	}
}
