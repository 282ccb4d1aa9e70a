package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

/**
 * The tab strip of a tabbed popup: the tab first shown, and the kind of guide button at its start
 * (0 for none).
 */
public class TabBar {

	final Context context;
	final int guideButtonType;
	final int initialIndex;

	public TabBar(Context context, int guideButtonType, int initialIndex) {
		this.context = context;
		this.guideButtonType = guideButtonType;
		this.initialIndex = initialIndex;
	}

	/** The button at the start of the strip that tells which tab is shown. */
	public static class GuideButton extends LinearLayout {

		private int selectedIndex;

		public GuideButton(Context context) {
			super(context);
		}

		/** Makes the button's view. */
		public void layout() {
			removeAllViews();
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(ColorUtil.getStepIcon(getContext(), true, HORIZONTAL));
			addView(icon);
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}
	}

	/** The layout of a tab strip: its guide button, the view of its tabs and their indicator. */
	public static class TabBarLayout extends LinearLayout {

		protected final GuideButton guideButton;
		protected final View guideView;
		protected View indicator;

		public TabBarLayout(TabBar tabBar, Context context) {
			super(context);
			guideButton = new GuideButton(context);
			guideView = new LinearLayout(context);
		}

		/** Shows the guide button, or hides it for type 0. */
		public void setGuideButtonType(int type) {
			guideButton.setVisibility(type == 0 ? GONE : VISIBLE);
		}
	}
}
