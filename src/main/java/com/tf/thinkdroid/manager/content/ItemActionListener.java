package com.tf.thinkdroid.manager.content;

import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.manager.FileItem;

/**
 * Told of the taps on a cell of the recent files preview.
 */
public interface ItemActionListener {

	void onItemClick(FileItem item);

	/** The mark button of the cell v was tapped. */
	void onMarkClick(View v, ImageButton button, FileItem item);

	/** The cell was long pressed. */
	void onItemSelected(FileItem item);
}
