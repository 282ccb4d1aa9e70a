package com.tf.thinkdroid.print.png;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tf.thinkdroid.print.PageRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes each page as a PNG picture of its own into a folder, named after the prefix's file name
 * and the page's number: {@link #files} holds them in page order.
 */
public class PngPageRenderer extends PageRenderer {

	/** The pictures written, in page order. */
	public final List<File> files = new ArrayList<File>();
	private final File outputDir;
	private Bitmap page;

	public PngPageRenderer(String prefix, String directory) {
		super(prefix);
		outputDir = new File(directory);
		outputDir.mkdirs();
	}

	@Override
	protected byte getPageType() {
		return 1;
	}

	@Override
	protected Canvas createPageCanvas(int width, int height) {
		page = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		return new Canvas(page);
	}

	@Override
	protected void savePage(Canvas canvas) {
		String name = new File(namePrefix).getName();
		int dot = name.lastIndexOf('.');
		File file = new File(outputDir, (dot > 0 ? name.substring(0, dot) : name) + (files.size() + 1) + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				page.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			files.add(file);
		} catch (IOException e) {
			// the page is not kept
			file.delete();
			throw new RuntimeException("Could not write page " + file, e);
		} finally {
			page.recycle();
			page = null;
		}
	}

	@Override
	protected void closeDocument() {
		page = null;
	}
}
