/*
 * Keeps the recent-files list in a SQLite table behind a content provider. addRecentFile reads the
 * file's name, parent folder, size and modification time, and goes through the content resolver,
 * so its delete and insert land in this provider's delete and insert before observers are
 * notified. The table is made when the database is first opened, and a query with no order lists
 * the newest row first.
 */
package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

/**
 * The recently opened files: one row a file (name, description, file_path, file_size,
 * modify_date, state), at content://PACKAGE.recentfiles/recent.
 */
public class RecentFilesProvider extends ContentProvider {
	private static final String TABLE = "recent";
	private SQLiteOpenHelper helper;

	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + ".recentfiles/" + TABLE);
	}

	/** Records the file as opened now, replacing an earlier row of the same path. */
	public static void addRecentFile(Context context, String path) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put("name", file.getName());
		values.put("description", file.getParent());
		values.put("file_path", path);
		// A missing file gives 0 for both size and modify_date rather than failing.
		values.put("file_size", file.length());
		values.put("modify_date", file.lastModified());
		values.put("state", 1);
		Uri uri = getContentUri(context);
		// Deleting first keeps one row per path, and the new row gets a higher _id, so a file
		// opened again moves to the top of the default newest-first order.
		context.getContentResolver().delete(uri, "file_path=?", new String[] { path });
		context.getContentResolver().insert(uri, values);
		// Neither insert nor delete notifies, so observers of the list learn of the change only
		// here.
		context.getContentResolver().notifyChange(uri, null);
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "recentfiles.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, description TEXT,"
						+ " file_path TEXT, file_size INTEGER, modify_date INTEGER, state INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null,
				sortOrder != null ? sortOrder : "_id DESC");
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/recentfile";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		// SQLite gives -1 when the row could not be written; otherwise the row's URI comes back,
		// e.g. .../recent/7.
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}
}
