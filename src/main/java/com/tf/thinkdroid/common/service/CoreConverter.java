package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

/**
 * What an office service does with one document for the app bound to it: opens it, hands out its
 * pages as pictures with their link areas, its sheet names and slide notes, and its thumbnail.
 * Error codes: 0 success, -10 could not open (or too large), -12 a filter error.
 */
public interface CoreConverter {

	boolean initialize(boolean isDocList);

	void unInitialize();

	int openDocument(String filePath, float res, int width, int height, String password, long maxLoadFileSize);

	void closeDocument();

	int cancel();

	boolean newDocument(int type, int resId);

	int saveDocument(String param);

	/** The kind of document open: 2 for a presentation. */
	int getDocumentType();

	int getTotalPageNum();

	PageExtractResult getPageExtract(int page, int width, int height, String mediaPath, int resolution, boolean convertPagePerSlide);

	Bitmap getThumbnail(String filePath);

	int insertImage(int sheetNum, String filePath, Bitmap image);

	int insertPageAfter(int sheetNum);

	int getSheetCount();

	String getSheetName(int i);

	String getSheetNameWithIndex(int sheetIndex);

	int getSheetNumOfPage(int page);

	int getSheetPageOfPage(int page);

	String getSlideNoteString(int page);
}
