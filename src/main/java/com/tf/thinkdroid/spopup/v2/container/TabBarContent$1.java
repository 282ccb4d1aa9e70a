/*
 * When DateFormatUtil.isTablet reports false, ties the owner's decor layout listener to the view's
 * time in a window. Attaching records the decor view's height in the shared windowHeight and
 * registers the listener. Detaching unregisters that same listener instance.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.view.View;

import com.tf.thinkdroid.common.util.DateFormatUtil;

final class TabBarContent$1 implements View.OnAttachStateChangeListener {

	final TabBarContent content;
	final Activity activity;

	TabBarContent$1(TabBarContent content, Activity activity) {
		this.content = content;
		this.activity = activity;
	}

	@Override
	public final void onViewAttachedToWindow(View view) {
		if (!DateFormatUtil.isTablet(content.context)) {
			// Seeds the baseline height that TabBarContent$2 compares against on each layout pass.
			TabBarContent.windowHeight =
					activity.getWindow().getDecorView().getHeight();

			activity.getWindow().getDecorView().addOnLayoutChangeListener(
					content.decorLayoutListener);
		}
	}

	@Override
	public final void onViewDetachedFromWindow(View view) {
		if (!DateFormatUtil.isTablet(content.context)) {
			activity.getWindow().getDecorView().removeOnLayoutChangeListener(
					content.decorLayoutListener);
		}
	}
}
