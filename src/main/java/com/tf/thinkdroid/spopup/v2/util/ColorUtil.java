package com.tf.thinkdroid.spopup.v2.util;

import android.content.Context;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;

/**
 * The backgrounds and icons the popup items are drawn with.
 */
public final class ColorUtil {

	/** The background of an item row: plain, darker while pressed or selected. */
	public static int getItemBackground() {
		return R.drawable.spopup_item_background;
	}

	public static int getItemBackgroundResource() {
		return getItemBackground();
	}

	/** The width of a popup shown under a tool bar item: the screen's, up to a limit. */
	public static int getPopupWidth(Context context) {
		int limit = context.getResources().getDimensionPixelSize(R.dimen.format_toolbar_popup_width);
		return Math.min(limit, context.getResources().getDisplayMetrics().widthPixels);
	}

	/** The height a popup shown at the bottom of the screen takes, e.g. for the margin left under the document. */
	public static int getSPopupHeight(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.spopup_height);
	}

	/** The colour of the tab strips of the popups. */
	public static int getThemeColor(Context context) {
		return context.getResources().getColor(R.color.spopup_theme_color);
	}

	/** The background of a plain button inside an item. */
	public static int getButtonBackground() {
		return R.drawable.spopup_item_background;
	}

	/** The backgrounds of the ends of a segmented row (stepper, composite item). */
	public static int getLeftBackground() {
		return R.drawable.spopup_segment_left_background;
	}

	public static int getRightBackground() {
		return R.drawable.spopup_segment_right_background;
	}

	public static int getTopBackground() {
		return R.drawable.spopup_segment_top_background;
	}

	public static int getBottomBackground() {
		return R.drawable.spopup_segment_bottom_background;
	}

	/** The backgrounds of a number picker's buttons, by the picker's direction. */
	public static int getHorizontalIncreaseBackground() {
		return getRightBackground();
	}

	public static int getHorizontalDecreaseBackground() {
		return getLeftBackground();
	}

	public static int getVerticalIncreaseBackground() {
		return getBottomBackground();
	}

	public static int getVerticalDecreaseBackground() {
		return getTopBackground();
	}

	/** The plus or minus icon of a stepper laid out in the orientation. */
	public static int getStepIcon(Context context, boolean increase, int orientation) {
		if (orientation == LinearLayout.VERTICAL) {
			return increase ? R.drawable.spopup_step_down : R.drawable.spopup_step_up;
		}
		return increase ? R.drawable.spopup_step_plus : R.drawable.spopup_step_minus;
	}

	/** The plus or minus icon of a number picker laid out in the orientation. */
	public static int getCreaseIcon(Context context, boolean increase, int orientation) {
		return getStepIcon(context, increase, orientation);
	}
}
