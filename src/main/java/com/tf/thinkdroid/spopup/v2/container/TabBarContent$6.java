package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;

/** listens for animations's start and end states for the hiding of the tab content */
final class TabBarContent$6 implements Animation.AnimationListener {

	final TabBarContent content;

	TabBarContent$6(TabBarContent content) {
		this.content = content;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The layout is now expanded, so maxHeight becomes the height the layout returns to.
		// onSlide already cleared useCalculatedHeight.
		content.depthLayout.currentHeight = TabBarContent.maxHeight;
	}
}
