package com.tf.thinkdroid.manager;

/**
 * Told which filter of the file filter row was chosen (0 folders and all files, 1 hangul, 2
 * documents, 3 archives, 4 images, 5 audio).
 */
public interface FileActionListener {

	void onFilterSelected(int filter);
}
