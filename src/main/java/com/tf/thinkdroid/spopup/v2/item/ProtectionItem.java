package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

/**
 * A line of the sheet protection page (e.g. the password's name, the title over the permissions).
 */
public class ProtectionItem extends LabelItem {

	public ProtectionItem(Context context, String text, int id) {
		super(context, text, id);
	}
}
