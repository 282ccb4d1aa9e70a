/*
 * Binds two kinds of row in one raw ArrayAdapter: FontItem rows from the catalogue, and any other
 * object, cast to a FontRecord for an installed font. Removing a record deletes its file, then its
 * FontProvider row by id, then notifies the FontRemoveListener. The adapter's own list is not
 * changed here, so any refresh is left to the listener.
 */
package com.tf.thinkdroid.manager.font;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.font.task.FontItem;
import com.tf.thinkdroid.manager.font.task.FontRemoveListener;
import com.tf.thinkdroid.manager.provider.FontProvider;

import java.io.File;

/**
 * The cells of the font grids: a font of the catalogue (FontItem) with its size and whether it is
 * installed, or an installed font (FontRecord) with a button that removes it.
 */
public class FontListAdapter extends ArrayAdapter {

	private FontRemoveListener removeListener;

	public FontListAdapter(Context context) {
		super(context, 0);
	}

	public void setRemoveListener(FontRemoveListener listener) {
		this.removeListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a reused view already holds the font_list_item layout, and each field
		// below is set again so nothing carries over from the previous item.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.font_list_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.font_item_name);
		TextView info = (TextView) convertView.findViewById(R.id.font_item_info);
		View remove = convertView.findViewById(R.id.font_item_remove);
		Object o = getItem(position);
		if (o instanceof FontItem) {
			FontItem item = (FontItem) o;
			name.setText(item.name);
			// An installed catalogue font shows the installed label instead of its download size.
			info.setText(item.installed ? getContext().getString(R.string.font_installed)
					: Formatter.formatFileSize(getContext(), item.size));
			remove.setVisibility(View.GONE);
		} else {
			final FontRecord record = (FontRecord) o;
			name.setText(record.toString());
			info.setText(Formatter.formatFileSize(getContext(), record.size));
			remove.setVisibility(View.VISIBLE);
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFont(record);
				}
			});
		}
		return convertView;
	}

	/** Deletes the font's file and its row, and tells the listener. */
	void removeFont(FontRecord record) {
		new File(record.fileName).delete();
		// The provider row is matched on _id, ignoring case.
		getContext().getContentResolver().delete(FontProvider.getBaseUri(getContext()), "_id=? COLLATE NOCASE",
				new String[] { record.getId() });
		if (removeListener != null) {
			removeListener.onFontRemoved(record);
		}
	}
}
