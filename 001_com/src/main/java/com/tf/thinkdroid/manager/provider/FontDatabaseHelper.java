package com.tf.thinkdroid.manager.provider;

public class FontDatabaseHelper extends android.database.sqlite.SQLiteOpenHelper {
}
