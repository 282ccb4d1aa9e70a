package com.lordedor.office;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the viewer left each file: its place in the document (0 top, 1 bottom) by the file's path,
 * kept in the preferences "hwp_file_history".
 */
class FileHistoryStorage {
	private final Context context;
	private SharedPreferences preferences;

	FileHistoryStorage(Context context) {
		this.context = context;
	}

	void open() {
		preferences = context.getSharedPreferences("hwp_file_history", Context.MODE_PRIVATE);
	}

	void close() {
		preferences = null;
	}

	void addFilePosition(String filePath, float position) {
		preferences.edit().putFloat(filePath, position).apply();
	}

	/** 0 for a file not seen before. */
	float getFilePosition(String filePath) {
		return preferences.getFloat(filePath, 0);
	}
}
