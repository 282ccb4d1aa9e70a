/*
 * Plain public fields, one per view of a cell, with no behaviour of their own; they are filled and
 * read by whichever code binds the cell.
 */
package com.tf.thinkdroid.manager.template.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a template grid cell.
 */
public final class TemplateItemHolder {
	public View itemView;
	public ImageView writeIcon;
	public ImageView showIcon;
	public ImageView deleteButton;
	public TextView nameView;
	public TextView sizeView;
}
