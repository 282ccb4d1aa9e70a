package com.tf.thinkdroid.stubengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Stand-in for the native word-processing engine (library "TfoWrite") behind the native methods
 * of com.tf.thinkdroid.write.ni.WriteInterface, which is not rebuilt. Robolectric instruments
 * WriteInterface (robolectric.properties, instrumentedPackages) so its native methods return
 * default values, and this shadow gives the few the open and new-document path needs a body:
 * classifying a file, opening it as a blank one-page document (the engine's events, through
 * WriteInterface.onNativeEvent, as the engine sends them), laying it out, and drawing its blank
 * page. It reads no document content.
 */
@Implements(className = ShadowWriteInterface.WRITE_INTERFACE)
public class ShadowWriteInterface {

	static final String WRITE_INTERFACE = "com.tf.thinkdroid.write.ni.WriteInterface";

	// Event ids of the engine (WriteInterface and AndroidInterface).
	private static final int EVENT_FILTER_STARTED = 1;
	private static final int EVENT_FILTERING = 2;
	private static final int EVENT_FILTER_ENDED = 3;
	private static final int EVENT_LAYOUT_STARTED = 17;
	private static final int EVENT_LAYOUTING = 18;
	private static final int EVENT_LAYOUT_ENDED = 19;
	private static final int EVENT_DOCUMENT_CREATED = 44;

	// File types (DocumentSessionManager.FILTER_TYPE_*).
	private static final int FILTER_TYPE_TXT = 0;
	private static final int FILTER_TYPE_RTF = 1;
	private static final int FILTER_TYPE_DOC = 2;
	private static final int FILTER_TYPE_DOCX = 3;
	private static final int FILE_NOT_EXIST = 16;

	/** Filter type of a load. */
	private static final int FILTER_LOAD = 0;

	/** A document of the stand-in has one blank page. */
	private static final int PAGE_COUNT = 1;

	@RealObject
	private Object writeInterface;

	/** The next document id to give out. */
	private int nextDocId = 1;

	/** Classifies a file by its first bytes: a zip is DOCX, an OLE file DOC, "{\rtf" RTF, the rest text. */
	@Implementation
	protected int getFileType(int docType, String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return FILE_NOT_EXIST;
		}
		byte[] head = new byte[8];
		int n = 0;
		try {
			InputStream in = new FileInputStream(file);
			try {
				int r;
				while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
					n += r;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return FILE_NOT_EXIST;
		}
		if (n >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
			return FILTER_TYPE_DOCX;
		}
		if (n >= 8 && (head[0] & 0xff) == 0xD0 && (head[1] & 0xff) == 0xCF && (head[2] & 0xff) == 0x11
				&& (head[3] & 0xff) == 0xE0 && (head[4] & 0xff) == 0xA1 && (head[5] & 0xff) == 0xB1
				&& (head[6] & 0xff) == 0x1A && (head[7] & 0xff) == 0xE1) {
			return FILTER_TYPE_DOC;
		}
		if (n >= 5 && new String(head, 0, 5).equals("{\\rtf")) {
			return FILTER_TYPE_RTF;
		}
		return FILTER_TYPE_TXT;
	}

	/**
	 * Creates a document (its id goes to the document waiting for one), reports its load as
	 * succeeded and, if startLayout, lays it out.
	 */
	@Implementation
	protected void open(int docType, String path, String password, int fileType, String encoding,
			String workPath, boolean startLayout) {
		int docId = nextDocId++;
		event(EVENT_DOCUMENT_CREATED, docId, 0, 0);
		event(EVENT_FILTER_STARTED, docId, FILTER_LOAD, PAGE_COUNT);
		event(EVENT_FILTERING, docId, FILTER_LOAD, 100);
		event(EVENT_FILTER_ENDED, docId, FILTER_LOAD, 0);
		if (startLayout) {
			layout(docId, false, 0);
		}
	}

	/** Lays out the one page: layout started, the first page done, layout ended. */
	@Implementation
	protected void layout(int doc, boolean frozen, int endPage) {
		event(EVENT_LAYOUT_STARTED, doc, 0, 0);
		event(EVENT_LAYOUTING, doc, PAGE_COUNT, 1);
		event(EVENT_LAYOUT_ENDED, doc, 0, PAGE_COUNT);
	}

	@Implementation
	protected int getTotalPageCount(int doc) {
		return PAGE_COUNT;
	}

	/** The view is at 100 %. */
	@Implementation
	protected float getZoom(int docType, int docId) {
		return 1.0f;
	}

	/** Draws the blank page. */
	@Implementation
	protected boolean drawPage(int doc, Bitmap bitmap, int pageNumber, float scale, float rotation) {
		bitmap.eraseColor(Color.WHITE);
		return true;
	}

	/** Draws the region (left, top, right, bottom) of the visible frame: blank page. */
	@Implementation
	protected boolean drawFrame(int doc, Bitmap bitmap, float left, float top, float right, float bottom,
			float offsetX, float offsetY, float width, float height, float zoom) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		new Canvas(bitmap).drawRect(left, top, right, bottom, paint);
		return true;
	}

	/** Sends an event to WriteInterface.onNativeEvent, as the engine does. */
	private void event(int msgId, int docId, int arg1, int arg2) {
		try {
			Method onNativeEvent = writeInterface.getClass().getMethod("onNativeEvent",
					int.class, int.class, int.class, int.class);
			onNativeEvent.invoke(writeInterface, msgId, docId, arg1, arg2);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
