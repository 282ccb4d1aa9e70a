package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The folder grid: each folder's icon, title and number of entries.
 */
final class FolderAdapter extends EntryList {

	FolderAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryEntry entry = (GalleryEntry) items.get(position);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView icon = new ImageView(context);
		if (entry.thumbnail != null) {
			icon.setImageBitmap(entry.thumbnail);
		}
		cell.addView(icon);
		TextView title = new TextView(context);
		title.setText(entry.title + " (" + entry.images.getCount() + ")");
		title.setGravity(Gravity.CENTER);
		cell.addView(title);
		return cell;
	}
}
