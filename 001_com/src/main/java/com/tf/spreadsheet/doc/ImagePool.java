package com.tf.spreadsheet.doc;

import com.tf.common.imageutil.TFPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a book; shapes name them by picture id (index + 1).
 */
public class ImagePool {

	private final List<TFPicture> pictures = new ArrayList<TFPicture>();

	/** Adds a picture; returns its index. */
	public int add(TFPicture picture) {
		pictures.add(picture);
		return pictures.size() - 1;
	}

	public TFPicture get(int index) {
		return index >= 0 && index < pictures.size() ? pictures.get(index) : null;
	}

	public int size() {
		return pictures.size();
	}
}
