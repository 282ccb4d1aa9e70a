package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The grid of an opened folder: the cell back to the folders, then one cell per picture or video.
 * While several are picked each cell carries a check box, and the replace button is enabled as long
 * as one is checked.
 */
final class ImageAdapter extends EntryList {
	private static final int ICON_WIDTH = 268;
	private static final int ICON_HEIGHT = 200;

	final GalleryItem owner;
	private GalleryItem$Mode mode = GalleryItem$Mode.SINGLE;
	private GalleryPlainButton replaceButton;

	ImageAdapter(Context context, GalleryItem owner) {
		super(context);
		this.owner = owner;
	}

	void setMode(GalleryItem$Mode mode) {
		this.mode = mode;
	}

	void setReplaceButton(GalleryPlainButton button) {
		replaceButton = button;
		updateReplaceButton();
	}

	/** Called when a long press has checked the first entry. */
	void onSelectionStarted() {
		updateReplaceButton();
	}

	void resetSelection() {
		if (replaceButton != null) {
			replaceButton.setEnabled(false);
		}
	}

	private void updateReplaceButton() {
		if (replaceButton == null) {
			return;
		}
		boolean any = false;
		for (Object o : items) {
			if (((ImageItem) o).checked) {
				any = true;
				break;
			}
		}
		replaceButton.setEnabled(any);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageItem item = (ImageItem) items.get(position);
		if (item.image == null) {
			TextView back = new TextView(context);
			back.setGravity(Gravity.CENTER);
			back.setText("\u2190 " + item.title);
			return back;
		}
		FrameLayout cell = new FrameLayout(context);
		ImageView icon = new ImageView(context);
		Bitmap bitmap = owner.renderItemIcon(ICON_WIDTH, ICON_HEIGHT, item.image, null);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		}
		cell.addView(icon);
		if (mode == GalleryItem$Mode.MULTI) {
			CheckBox check = new CheckBox(context);
			check.setChecked(item.checked);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					item.checked = isChecked;
					updateReplaceButton();
				}
			});
			cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
		return cell;
	}
}
