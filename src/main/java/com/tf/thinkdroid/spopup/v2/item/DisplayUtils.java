package com.tf.thinkdroid.spopup.v2.item;

/**
 * What a sub tab's row shows: its title and, where it has one, its icon.
 */
public class DisplayUtils {

	public final String title;
	public final int iconId;

	public DisplayUtils(String title, int iconId) {
		this.title = title;
		this.iconId = iconId;
	}
}
