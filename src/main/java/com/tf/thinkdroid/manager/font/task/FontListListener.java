package com.tf.thinkdroid.manager.font.task;

import java.util.ArrayList;

public interface FontListListener {

	/** The catalogue's fonts; null when it could not be reached. */
	void onFontsLoaded(ArrayList<FontItem> itemList);
}
