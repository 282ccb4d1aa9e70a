package com.tf.thinkdroid.stubmedia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Stand-in for the device's media index (the system MediaStore provider, authority "media",
 * and its media scanner), which this host (Robolectric) does not have. One files table
 * (_id, _data, title, _display_name, mime_type, format) serves the files, images, audio and video
 * URIs of a volume, a row's own URI ending in its _id, with each file's folder as its bucket. Created, it indexes the files and folders
 * of the external storage, as the scanner does when the storage is mounted; MediaStore.scanFile
 * (the call "scan_file", which MediaScannerConnection makes) indexes a path again, its folder tree
 * included, and drops the rows of files no longer there; "scan_volume" indexes the whole storage.
 * The start command registers it (ProgramStart), and so do the tests.
 */
public class MediaStoreStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
				+ " _display_name TEXT, mime_type TEXT, format INTEGER, bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER)");
		scan(Environment.getExternalStorageDirectory());
		return true;
	}

	/** Indexes the file, or the folder with all below it, and forgets what is no longer there. */
	private Uri scan(File file) {
		String[] below = { file.getPath(), file.getPath() + "/%" };
		try (Cursor rows = db.query("files", new String[] { "_id", "_data" }, "_data=? OR _data LIKE ?", below, null, null, null)) {
			while (rows.moveToNext()) {
				if (!new File(rows.getString(1)).exists()) db.delete("files", "_id=?", new String[] { rows.getString(0) });
			}
		}
		if (!file.exists()) return null;
		ContentValues values = new ContentValues();
		String name = file.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.US);
		values.put("_data", file.getPath());
		values.put("title", file.isDirectory() || name.lastIndexOf('.') < 1 ? name : name.substring(0, name.lastIndexOf('.')));
		values.put("_display_name", name);
		values.put("mime_type", file.isDirectory() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
		values.put("format", file.isDirectory() ? 0x3001 : 0x3000); // MTP's association (folder) and undefined formats
		// a file's bucket is its folder, numbered by the hash of the folder's lower-case path
		values.put("bucket_id", String.valueOf(file.getParent() == null ? 0 : file.getParent().toLowerCase(java.util.Locale.US).hashCode()));
		values.put("bucket_display_name", file.getParentFile() == null ? null : file.getParentFile().getName());
		values.put("datetaken", file.lastModified());
		long id = id(file);
		if (id == -1) id = db.insert("files", null, values);
		else db.update("files", values, "_id=" + id, null);
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			scan(children[i]);
		}
		return ContentUris.withAppendedId(Uri.parse("content://media/external/file"), id);
	}

	private long id(File file) {
		try (Cursor row = db.query("files", new String[] { "_id" }, "_data=?", new String[] { file.getPath() }, null, null, null)) {
			return row.moveToFirst() ? row.getLong(0) : -1;
		}
	}

	/** The selection narrowed to the URI's row (.../ID) and to its kind of media (images, audio, video). */
	private static String where(Uri uri, String selection) {
		StringBuilder where = new StringBuilder(selection == null ? "1" : "(" + selection + ")");
		java.util.List<String> path = uri.getPathSegments();
		String last = path.get(path.size() - 1);
		if (last.matches("\\d+")) where.append(" AND _id=").append(last);
		if (path.size() > 1 && path.get(1).matches("images|audio|video")) {
			where.append(" AND mime_type LIKE '").append(path.get(1).equals("images") ? "image" : path.get(1)).append("/%'");
		}
		return where.toString();
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = new Bundle();
		if ("scan_file".equals(method)) {
			result.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
		} else if ("scan_volume".equals(method)) {
			scan(Environment.getExternalStorageDirectory());
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
	}

	/** The file of a row, to be read (a picture's bytes, as the gallery inserts it). */
	@Override
	public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		try (Cursor row = query(uri, new String[] { "_data" }, null, null, null)) {
			if (!row.moveToFirst()) throw new java.io.FileNotFoundException(uri.toString());
			return android.os.ParcelFileDescriptor.open(new File(row.getString(0)), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("files", null, values);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("files", where(uri, selection), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("files", values, where(uri, selection), args);
	}
}
