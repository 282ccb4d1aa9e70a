package com.tf.thinkdroid.manager.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of FontProvider: one table "font", a row an installed font (_id: the font's name,
 * filename: its file, description: its size in bytes, meta: the name shown, mdate: when installed).
 */
class FontDatabaseHelper extends SQLiteOpenHelper {

	FontDatabaseHelper(Context context) {
		super(context, "fonts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE font (_id TEXT PRIMARY KEY, filename TEXT, description INTEGER, meta TEXT, mdate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS font");
		onCreate(db);
	}
}
