/*
 * Checks that CVDrawingMLBlipStore turns pattern index 12 into a picture in the workbook's image
 * pool. The id it returns must be at least 1, and the picture at that id must be an 8 x 8 PNG.
 */
package com.tf.cvcalc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.common.imageutil.TFPicture;
import com.tf.spreadsheet.doc.Workbook;

import org.junit.Test;

public class CVDrawingMLBlipStoreTest {

	/** A pattern fill becomes a picture of the book: an 8 x 8 PNG tile. */
	@Test
	public void keepsAPatternFillAsAPictureOfTheBook() {
		Workbook book = new Workbook();
		CVDrawingMLBlipStore store = new CVDrawingMLBlipStore(null, book);
		int id = store.getImageIndexFromPatternIndex(12);
		assertTrue(id >= 1);
		TFPicture picture = book.imagePool.get(id);
		assertEquals("png", picture.getExtension());
		assertEquals(8, picture.getWidth());
		assertEquals(8, picture.getHeight());
	}
}
