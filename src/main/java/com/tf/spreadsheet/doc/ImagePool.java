package com.tf.spreadsheet.doc;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.PictureTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a book; shapes name them by picture id (1 for the first, below 1 for none).
 */
public class ImagePool implements PictureTable {

	private final List<TFPicture> pictures = new ArrayList<TFPicture>();

	/** Adds a picture; returns its id. */
	public int add(TFPicture picture) {
		pictures.add(picture);
		return pictures.size();
	}

	/** The picture of an id, or null. */
	public TFPicture get(int id) {
		return id >= 1 && id <= pictures.size() ? pictures.get(id - 1) : null;
	}

	public int size() {
		return pictures.size();
	}

	public int addPicture(TFPicture picture) {
		return add(picture);
	}

	public TFPicture getPicture(int id) {
		return get(id);
	}

	public int getPictureCount() {
		return size();
	}
}
