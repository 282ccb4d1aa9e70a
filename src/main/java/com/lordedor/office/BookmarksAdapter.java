package com.lordedor.office;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * The viewer's bookmarks (a page of a file), kept by the bookmarks provider under the base URI.
 */
final class BookmarksAdapter {

	static Uri getBaseUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + ".bookmarks");
	}

	static Uri insert(Context context, Uri uri, String title, String description, String path, int page) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", description);
		values.put("path", path);
		values.put("page", page);
		return context.getContentResolver().insert(uri, values);
	}
}
