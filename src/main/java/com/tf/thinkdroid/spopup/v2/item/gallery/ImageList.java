package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pictures and videos of one query of the media store, newest first or oldest first. The
 * store's cursors stay open until close().
 */
public final class ImageList {
	private final ArrayList<Cursor> cursors = new ArrayList<Cursor>();
	private final ArrayList<ImageEntry> entries = new ArrayList<ImageEntry>();
	private final HashMap<String, String> buckets = new HashMap<String, String>();

	ImageList() {
	}

	/** Takes the rows of a cursor over the store's table at baseUri. */
	void addCursor(android.content.ContentResolver resolver, Uri baseUri, Cursor cursor) {
		if (cursor == null) {
			return;
		}
		cursors.add(cursor);
		int idColumn = cursor.getColumnIndex(ImageManager.COLUMN_ID);
		int dataColumn = cursor.getColumnIndex(ImageManager.COLUMN_DATA);
		int mimeColumn = cursor.getColumnIndex(ImageManager.COLUMN_MIME_TYPE);
		int dateColumn = cursor.getColumnIndex(ImageManager.COLUMN_DATE_TAKEN);
		int bucketColumn = cursor.getColumnIndex(ImageManager.COLUMN_BUCKET_ID);
		int bucketNameColumn = cursor.getColumnIndex(ImageManager.COLUMN_BUCKET_NAME);
		while (cursor.moveToNext()) {
			long id = cursor.getLong(idColumn);
			String data = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
			String mime = mimeColumn >= 0 ? cursor.getString(mimeColumn) : null;
			long date = dateColumn >= 0 ? cursor.getLong(dateColumn) : 0L;
			entries.add(new ImageEntry(resolver, ContentUris.withAppendedId(baseUri, id), data, mime, date));
			if (bucketColumn >= 0) {
				String bucket = cursor.getString(bucketColumn);
				if (bucket != null && !buckets.containsKey(bucket)) {
					buckets.put(bucket, bucketNameColumn >= 0 ? cursor.getString(bucketNameColumn) : bucket);
				}
			}
		}
	}

	/** Orders the entries by the date taken; sort 1 oldest first, else newest first. */
	void sort(final int sort) {
		java.util.Collections.sort(entries, new java.util.Comparator<ImageEntry>() {
			public int compare(ImageEntry a, ImageEntry b) {
				int c = a.dateTaken < b.dateTaken ? -1 : (a.dateTaken == b.dateTaken ? 0 : 1);
				return sort == ImageManager.SORT_ASCENDING ? c : -c;
			}
		});
	}

	public int getCount() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public ImageEntry getImageAt(int i) {
		return i >= 0 && i < entries.size() ? entries.get(i) : null;
	}

	/** The folders (buckets) of the entries: id to display name. */
	public HashMap getBucketIds() {
		return new HashMap<String, String>(buckets);
	}

	public void close() {
		for (Cursor cursor : cursors) {
			cursor.close();
		}
		cursors.clear();
	}
}
