package com.tf.thinkdroid.manager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media index for the tests: a files table (_id, _data, title) that answers the
 * manager's SQL selections as the media store would.
 */
public class FakeMediaStore extends ContentProvider {

	private SQLiteDatabase db;

	public static FakeMediaStore install() {
		return Robolectric.buildContentProvider(FakeMediaStore.class).create("media").get();
	}

	public void add(File file) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("title", file.getName());
		db.insert("files", null, values);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("files", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("files", selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
