package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The items the editors copy to the clipboard, at content://PACKAGE.copy/items/ID: the clip holds
 * the item's URI; a query gives its row (_id, mime_type: the kind of item, e.g. "shape" or
 * "text"), and its stream the copied object, serialized. The items are files in the cache.
 */
public class CopyProvider extends ContentProvider {

	public static final String[] PROJECTION = { "_id", "mime_type" };

	private static final String ITEM_TYPE = "vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy";

	private static final String PATH = "items";

	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + ".copy/" + PATH);
	}

	private static File getFolder(Context context) {
		return new File(context.getCacheDir(), "copy");
	}

	/**
	 * Keeps the object as a new copied item of the kind and gives its URI, for a clip. The earlier
	 * items go: the clipboard holds one clip.
	 */
	public static Uri store(Context context, String mimeType, Serializable data) throws IOException {
		File folder = getFolder(context);
		File[] old = folder.listFiles();
		if (old != null) {
			for (File file : old) {
				file.delete();
			}
		}
		folder.mkdirs();
		long id = System.currentTimeMillis();
		File file = new File(folder, id + "." + mimeType);
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(data);
		} finally {
			out.close();
		}
		return Uri.withAppendedPath(getContentUri(context), String.valueOf(id));
	}

	/** The file of the item the URI names; null when there is none. */
	private File findItem(Uri uri) {
		String id = uri.getLastPathSegment();
		File[] files = getFolder(getContext()).listFiles();
		if (id == null || files == null) {
			return null;
		}
		for (File file : files) {
			if (file.getName().startsWith(id + ".")) {
				return file;
			}
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return findItem(uri) == null ? null : ITEM_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(PROJECTION);
		File file = findItem(uri);
		if (file != null) {
			String name = file.getName();
			int dot = name.indexOf('.');
			cursor.addRow(new Object[] { Long.valueOf(name.substring(0, dot)), name.substring(dot + 1) });
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = findItem(uri);
		if (file == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		File file = findItem(uri);
		return file != null && file.delete() ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
