/*
 * Stand-in for the HWP engine (LordedorOfficeEngine over its native library, which is not on this
 * machine and is not rebuilt). It tells an HWP 5 file by its header: an OLE2 compound file whose
 * "FileHeader" stream starts with the signature "HWP Document File" (read with the project's OLE
 * classes). It opens such a file as blank A4 pages (the HWP default page), as many as the page
 * count of the file's "\005HwpSummaryInformation" (1 without one), stacked one below the other,
 * and scrolls, zooms, pages and draws them; it reads no content, so it finds no text. A file
 * protected by a password stays closed. Open results: 0 opened, 1 unreadable, 4 no HWP file,
 * 11 password protected.
 */
package com.lordedor.office;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StreamEntry;
import com.tf.ole2.PoiFileSystemFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LordedorOfficeEngine {
	private static final String SIGNATURE = "HWP Document File";
	/** Room around and between the pages, in pixels. */
	private static final int MARGIN = 10;

	private int pageCount;
	private volatile int paginated;
	private int pageWidth;
	private int pageHeight;
	private float scale = 1f;
	private int scrollX;
	private int scrollY;
	private int viewWidth;
	private int viewHeight;
	private final int[] options = new int[8];

	/** Whether the data in the folder differs from the engine's data archive (or is missing). */
	public static boolean needAppDataUpdate(InputStream data, File destDir) {
		try {
			ZipInputStream zip = new ZipInputStream(data);
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				if (!new File(destDir, entry.getName()).exists()) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/** Unpacks the engine's data archive into the folder. */
	public static void installAppData(Context context, Object listener, InputStream data, File destDir) throws IOException {
		ZipInputStream zip = new ZipInputStream(data);
		byte[] buffer = new byte[8192];
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
			File file = new File(destDir, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				for (int n; (n = zip.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		}
	}

	/** The native library would be loaded here; the stand-in has none. */
	public static void loadJni() {
	}

	public static void start(File dataDir) {
	}

	public static void finish() {
	}

	public int open(String path, String password, int dpiX, int dpiY) {
		File file = new File(path);
		if (!file.isFile()) {
			return 1;
		}
		IOleFileSystem fs;
		try {
			fs = new PoiFileSystemFactory().openFileSystem(RoBinary.fromFile(file), null);
		} catch (RuntimeException e) {
			return 4;
		}
		try {
			Entry header = fs.getRoot().getEntry("FileHeader");
			if (!(header instanceof StreamEntry) || ((StreamEntry) header).getBinary().size() < 40) {
				return 4;
			}
			byte[] bytes = ((StreamEntry) header).getBinary().readBytes(0, 40);
			if (!new String(bytes, 0, SIGNATURE.length()).equals(SIGNATURE)) {
				return 4;
			}
			// properties (bit 1: a password is set) follow the 32 bytes of signature and the version
			if ((bytes[36] & 2) != 0) {
				return 11;
			}
			PropertySet summary = fs.getRoot().getPropertySet(fs, "\u0005HwpSummaryInformation");
			Object pages = summary == null ? null : summary.getProperty(14);
			pageCount = pages instanceof Integer && (Integer) pages > 0 ? (Integer) pages : 1;
			pageWidth = Math.round(210 / 25.4f * dpiX);
			pageHeight = Math.round(297 / 25.4f * dpiY);
			paginated = 0;
			scale = 1f;
			scrollX = 0;
			scrollY = 0;
			return 0;
		} finally {
			fs.dispose();
		}
	}

	public void close() {
		pageCount = 0;
		paginated = 0;
	}

	public void destroy() {
		close();
	}

	public int getNumberOfPages() {
		return pageCount;
	}

	/** Lays the pages out up to the page; false once all are laid out. */
	public boolean paginateTo(int page) {
		paginated = Math.min(page, pageCount);
		return paginated < pageCount;
	}

	public int getPaginatedCount() {
		return paginated;
	}

	public int getPageWidth(int page) {
		return pageWidth;
	}

	public int getPageHeight(int page) {
		return pageHeight;
	}

	public void setOption(int option, int flag) {
		options[option] = flag;
	}

	public void setGeometry(int x, int y, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		scroll(0, 0);
	}

	public int getScrollWidth() {
		return Math.round(pageWidth * scale) + 2 * MARGIN;
	}

	public int getScrollHeight() {
		return pageCount * (Math.round(pageHeight * scale) + MARGIN) + MARGIN;
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	public void scroll(int dx, int dy) {
		scrollX = Math.max(0, Math.min(scrollX + dx, getScrollWidth() - viewWidth));
		scrollY = Math.max(0, Math.min(scrollY + dy, getScrollHeight() - viewHeight));
	}

	public float getScale() {
		return scale;
	}

	/** Zooms by the factor, keeping the point of the view under the focus where it is. */
	public void zoom(float factor, int focusX, int focusY) {
		scale *= factor;
		scrollX = Math.round((scrollX + focusX) * factor - focusX);
		scrollY = Math.round((scrollY + focusY) * factor - focusY);
		scroll(0, 0);
	}

	/** The place of the view in the document, 0 at the top, 1 at the bottom. */
	public float getPosition() {
		int range = getScrollHeight() - viewHeight;
		return range <= 0 ? 0 : (float) scrollY / range;
	}

	public void setPosition(float position) {
		scrollY = Math.round(position * (getScrollHeight() - viewHeight));
		scroll(0, 0);
	}

	/** The page (0-based) at the middle of the view. */
	public int getCurrentPage() {
		int page = (scrollY + viewHeight / 2) / (Math.round(pageHeight * scale) + MARGIN);
		return Math.max(0, Math.min(page, pageCount - 1));
	}

	public int setCurrentPage(int page) {
		scrollY = page * (Math.round(pageHeight * scale) + MARGIN);
		scroll(0, 0);
		return 0;
	}

	/** The stand-in reads no text: nothing is found. */
	public boolean find(String text, boolean backward, boolean matchCase) {
		return false;
	}

	public boolean findCancel() {
		return false;
	}

	/** Draws the pages in the view: white pages with a grey edge on grey. */
	public void draw(Canvas canvas, int x, int y, int width, int height) {
		canvas.drawColor(Color.LTGRAY);
		Paint paint = new Paint();
		int w = Math.round(pageWidth * scale);
		int h = Math.round(pageHeight * scale);
		for (int i = 0; i < pageCount; i++) {
			int top = MARGIN + i * (h + MARGIN) - scrollY + y;
			if (top < y + height && top + h > y) {
				drawPage(canvas, paint, MARGIN - scrollX + x, top, w, h);
			}
		}
	}

	/** Draws one page fitted to the rectangle. */
	public void drawPreviewPage(Canvas canvas, int page, int x, int y, int width, int height) {
		drawPage(canvas, new Paint(), x, y, width, height);
	}

	private static void drawPage(Canvas canvas, Paint paint, int left, int top, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, left + width, top + height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawRect(left, top, left + width - 1, top + height - 1, paint);
	}
}
