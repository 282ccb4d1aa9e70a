/*
 * Animation listener for an overlay view being shown. At start it marks the owner's animationState
 * as running. At the end it resets that state to none and marks item pos selected in the tab that
 * tabs.get returns for the value of the depth layout's getTabCount.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;

final class TabBarContent$3 implements Animation.AnimationListener {

	final TabBarContent content;
	final int pos;

	TabBarContent$3(TabBarContent content, int pos) {
		this.content = content;
		this.pos = pos;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// reset animation state
		content.animationState =
				TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_NONE;

		int containerIndex = content.depthLayout.getTabCount();

		ContainerItem tabItem = (ContainerItem) content.tabs
				.get(containerIndex);

		tabItem.setItemSelected(pos, true);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		// set animation state
		content.animationState =
				TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_RUNNING;
	}
}
