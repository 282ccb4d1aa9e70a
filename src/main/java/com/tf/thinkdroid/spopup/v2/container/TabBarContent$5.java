package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;

/** listens for animations's start and end states for the reveal of the tab content */
final class TabBarContent$5 implements Animation.AnimationListener {

	final TabBarContent content;

	TabBarContent$5(TabBarContent content) {
		this.content = content;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Once the layout is back to its calculated height, that height is recorded as the current
		// height.
		TabBarContent.useCalculatedHeight = true;

		content.depthLayout.currentHeight = TabBarContent.calculatedHeight;
	}

}
