package com.tf.thinkdroid.print;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Brackets the drawing of one page (0 a PDF page, 1 a picture page, 2 a page drawn for the screen)
 * on a canvas: what the page's drawing does to the canvas's transform and clip is taken back when
 * it ends, so a canvas used for page after page does not pile up one page's scale on the next.
 */
public final class PrintHelper {
	private static final WeakHashMap<Canvas, ArrayList<Integer>> saveCounts = new WeakHashMap<Canvas, ArrayList<Integer>>();

	private PrintHelper() {
	}

	public static void beginDrawing(byte pageType, Canvas canvas) {
		synchronized (saveCounts) {
			ArrayList<Integer> counts = saveCounts.get(canvas);
			if (counts == null) {
				counts = new ArrayList<Integer>();
				saveCounts.put(canvas, counts);
			}
			counts.add(Integer.valueOf(canvas.save()));
		}
	}

	/** Ends the drawing the last beginDrawing on the canvas started; without one it does nothing. */
	public static void endDrawing(Canvas canvas) {
		Integer count = null;
		synchronized (saveCounts) {
			ArrayList<Integer> counts = saveCounts.get(canvas);
			if (counts != null && !counts.isEmpty()) {
				count = counts.remove(counts.size() - 1);
				if (counts.isEmpty()) {
					saveCounts.remove(canvas);
				}
			}
		}
		if (count != null) {
			canvas.restoreToCount(count.intValue());
		}
	}
}
