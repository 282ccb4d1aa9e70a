package com.tf.thinkdroid.manager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a file list row; the panels and buttons exist only in the swipe layout.
 */
final class ItemViewHolder {
	View root;
	TextView titleView;
	TextView infoView;
	TextView descriptionView;
	ImageView iconView;
	View checkArea;
	CheckBox checkBox;
	View favoriteArea;
	View favoriteView;
	View extraView;
	View primaryPanel;
	View secondaryPanel;
	View openButton;
	View closeButton;
	View favoriteToggle;
	View deleteButton;
	View menuButton;
}
