/*
 * Serves one SQLite table, "font", through a content provider that accepts two URI shapes: the
 * whole collection (match code 1) and a single row by numeric id (match code 2). onCreate builds
 * the database helper and the URI matcher, so it must run before any other instance method. Insert
 * works as a replace: it deletes rows with the same _id and then inserts. queryFonts reads every
 * row through the content resolver into FontRecord objects. Writes call notifyChange so cursors
 * returned by query are told to refresh.
 */
package com.tf.thinkdroid.manager.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tf.thinkdroid.manager.font.FontRecord;

import java.util.ArrayList;

public class FontProvider extends ContentProvider {
	private static ArrayList observers = new ArrayList();
	/**
	 * Set by the first getBaseUri call and never reset, so the authority from that first context
	 * is reused for the rest of the process.
	 */
	private static Uri baseUri = null;
	private SQLiteOpenHelper dbHelper;
	private UriMatcher uriMatcher;
	/**
	 * @param context
	 *            the context used to reach the content resolver
	 * @return The full list of fonts stored in the font table
	 */
	public static ArrayList queryFonts(Context context) {
		ArrayList list = new ArrayList();
		// Null projection, selection and sort ask for every column of every row; this URI matches
		// code 1 in query.
		Cursor cursor = context.getContentResolver().query(getBaseUri(context), null, null, null, null);
		if (cursor != null) {
			int rows = cursor.getCount();
			// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
			// all five columns must exist before any row is read.
			int idIndex = cursor.getColumnIndexOrThrow("_id");
			int filenameIndex = cursor.getColumnIndexOrThrow("filename");
			int descIndex = cursor.getColumnIndexOrThrow("description");
			int metaIndex = cursor.getColumnIndexOrThrow("meta");
			int mdateIndex = cursor.getColumnIndexOrThrow("mdate");

			// Rows are read by position from 0 to getCount()-1. An empty table gives an empty
			// list, and so does a null cursor.
			for (int row = 0; row < rows; ++row) {
				cursor.moveToPosition(row);
				list.add(new FontRecord(cursor.getString(idIndex), cursor.getString(filenameIndex),
						cursor.getLong(descIndex), cursor.getString(metaIndex), cursor.getString(mdateIndex)));
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * @param context
	 *            the context used to build the authority
	 * @return The content uri of the font table
	 */
	public static Uri getBaseUri(Context context) {
		if (baseUri == null) {
			baseUri = Uri.parse((new StringBuilder("content://")).append(getAuthority(context)).append("/font_files").toString());
		}
		return baseUri;
	}

	private static String getAuthority(Context context) {
		return (new StringBuilder(context.getApplicationContext().getPackageName())).append(".font").toString();
	}

	@Override
	public int delete(Uri uri, String s, String as[]) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int deleted = 0;
		// Code 1 deletes with the caller's selection. Code 2 (font_files/<number>) deletes the row
		// whose _id equals path segment 1 and does not use s.
		switch (uriMatcher.match(uri)) {
		case 1:
			deleted = db.delete("font", s, as);
			break;

		case 2:
			deleted = db.delete("font", (new StringBuilder("_id=")).append(uri.getPathSegments().get(1)).toString(), as);
			break;

		default:
			throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
		}
		// Listeners are notified only when at least one row was removed, so insert's pre-delete of
		// an unused id stays silent.
		if (deleted > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			if (observers.size() != 0) {
				for (int i = 0; i < observers.size(); i++) {
					observers.get(i);
				}
			}
		}
		return deleted;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		// Only the collection URI accepts inserts; a row URI such as font_files/3 throws.
		if (uriMatcher.match(uri) != 1) {
			
			throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
		}

		ContentValues values;
		// A null argument becomes an empty set of values, which still goes through the delete and
		// insert below.
		if (contentvalues != null){
			values = new ContentValues(contentvalues);
		}else{
			values = new ContentValues();
		}
			
		
		// The existing row with the same _id, compared ignoring case, is removed first. With no
		// _id, String.valueOf gives the text "null" as the bind argument.
		String whereClause = "_id=? COLLATE NOCASE";
		// remove existing font
		delete(uri, whereClause, new String[] { String.valueOf(values.getAsString("_id")) });

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// insert returns the new rowid, or -1 on failure; any value that is not positive becomes
		// an SQLException.
		long n = db.insert("font", "", values);
		if (n <= 0L) {
			throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
		}
		// Rowid 7 gives ".../font_files/7". delete accepts this form as code 2, but query and
		// update reject it.
		Uri rowUri = ContentUris.withAppendedId(getBaseUri(getContext()), n);
		getContext().getContentResolver().notifyChange(uri, null);
		if (observers.size() != 0) {
			for (int index = 0; index < observers.size(); index++) {
				observers.get(index);
			}
		}
		return rowUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new FontDatabaseHelper(getContext());
		// -1 is the result for URIs that fit neither pattern; delete, insert, query and update
		// turn it into IllegalArgumentException.
		uriMatcher = new UriMatcher(-1);
		String authority = getAuthority(getContext());
		uriMatcher.addURI(authority, "font_files", 1);
		// "#" matches one numeric segment, so "font_files/12" is code 2 and "12" is path segment
		// 1.
		uriMatcher.addURI(authority, "font_files/#", 2);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String as[], String s, String as1[], String s1) {
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("font");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = queryBuilder.query(db, as, s, as1, null, null, s1);
		// Registering the request URI lets the notifyChange calls in delete, insert and update
		// reach this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String s, String as[]) {
		// Notifies even when no row changed; row URIs are rejected.
		if (uriMatcher.match(uri) == 1) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int rows = db.update("font", contentvalues, s, as);
			getContext().getContentResolver().notifyChange(uri, null);
			return rows;
		} else {
			throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
		}
	}
}
