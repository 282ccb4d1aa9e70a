/*
 * Static helpers for the show module: a shared clipboard snapshot with a lock object and a flag
 * for where clipboard content came from, a hash for an int pair, dp and px conversion at a
 * density-based scale, a top inset adjusted for the action bar, a field-by-field ClipData
 * comparison and a small-screen test. The shared fields are public and static, so every caller
 * sees the same values.
 */
package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tf.thinkdroid.common.app.DisplayInfo;

public final class ShowUtils {

	public static ClipData clipboardData;
	public final static Object lock = new Object();

	public static enum TYPE_CLIPBOARD {
		INTERNAL, EXTERNAL
	};

	/**
	 * Starts as EXTERNAL until a caller assigns it.
	 */
	public static TYPE_CLIPBOARD clipSource = TYPE_CLIPBOARD.EXTERNAL;

	/**
	 * Hashes the text "a:b", so (1,2) hashes "1:2" and differs from (2,1); distinct pairs can
	 * still collide, since String.hashCode is 32-bit. The capacity of 3 is only the builder's
	 * starting size.
	 */
	public static int pairHash(int a, int b) {
		String aS = new StringBuilder(3).append(a).append(":").append(b).toString();
		return aS.hashCode();
	}

	/**
	 * Computed once, at class load, as DisplayInfo.g_density divided by 1440; with a density of
	 * 2.0 the scale is about 0.00139, so dpToPx(1440) gives 2.0 and pxToDp(2.0) gives 1440.
	 */
	private static final float dpScale = DisplayInfo.g_density / 1440.0F;

	public static final float dpToPx(float dp) {
		return dp * dpScale;
	}

	/**
	 * A precomputed reciprocal, so pxToDp multiplies instead of divides and undoes dpToPx.
	 */
	private static final float invDpScale = 1.0f / dpScale;

	public static final float pxToDp(float px) {
		return px * invDpScale;
	}

	/**
	 * Only writes insets.top, and only when the activity is not fullscreen and the action bar is
	 * showing; otherwise the rect is left as passed in.
	 */
	public static void updateTopInset(ShowActivity show, Rect insets) {
		if (!show.fullScreener.isFullScreen()) {
			if (show.getActionBar().isShowing())
				insets.top = show.getActionBar().getHeight();
		}
	}
	/**
	 * Returns false at once when the mime type counts or item counts differ. Otherwise it checks
	 * each index up to min(item count, mime count) and returns true unless one check fails, so two
	 * empty clips are equal.
	 */
	public static boolean isClipDataEqual(ClipData data, ClipData data2){
		boolean result = false;
	    ClipDescription data1desc = data.getDescription();
	    ClipDescription data2desc = data2.getDescription();
	    
	    if (data1desc.getMimeTypeCount() == data2desc.getMimeTypeCount()
	    		&& data.getItemCount() == data2.getItemCount()) {
            // Item i is checked by the mime type at index i; types other than plain text, intent,
            // HTML and URI list are not compared, so such items always count as equal.
            int size = Math.min(data.getItemCount(), data1desc.getMimeTypeCount());
            for (int i=0; i< size; i++) {
                String type = data1desc.getMimeType(i);
                if (!type.equals(data2desc.getMimeType(i))) {
                	return result;
                }
                if (type.equals(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    CharSequence text1 = data.getItemAt(i).getText();
                    CharSequence text2 = data2.getItemAt(i).getText();
                    if (text1 == null && text2 == null) {
                        continue;
                    }
                    if (text1 == null || text2 == null) {
                    	return result;
                    }
                    if (!text1.toString().equals(text2.toString())) {
                    	return result;
                    }
                } else if (type.equals(ClipDescription.MIMETYPE_TEXT_INTENT)) {
                    // Intents are compared only by their data string, so two intents with the same
                    // data but different actions match.
                    Intent intent1 = data.getItemAt(i).getIntent();
                    Intent intent2 = data2.getItemAt(i).getIntent();
                    if (intent1 == null && intent2 == null) {
                        continue;
                    }
                    if (intent1 == null || intent2 == null) {
                    	return result;
                    }
                    String uri1 = intent1.getDataString();
                    String uri2 = intent2.getDataString();
                    if (uri1 == null && uri2 == null) {
                        continue;
                    }
                    if (uri1 == null || uri2 == null)  {
                    	return result;
                    }
                    if (!uri1.equals(uri2)) {
                    	return result;
                    }
                } else if (type.equals(ClipDescription.MIMETYPE_TEXT_HTML)) {
                    String text1 = data.getItemAt(i).getHtmlText();
                    String text2 = data2.getItemAt(i).getHtmlText();
                    if (text1 == null && text2 == null) {
                        continue;
                    }
                    if (text1 == null || text2 == null) {
                    	return result;
                    }
                    if (!text1.equals(text2)) {
                    	return result;
                    }
                } else if (type.equals(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                    Uri uri1 = data.getItemAt(i).getUri();
                    Uri uri2 = data2.getItemAt(i).getUri();
                    if (uri1 == null && uri2 == null) {
                        continue;
                    }
                    if (uri1 == null || uri2 == null) {
                    	return result;
                    }
                    String uriStr1 = uri1.getPath();
                    String uriStr2 = uri2.getPath();
                    if (uriStr1 == null && uriStr2 == null) {
                        continue;
                    }
                    if (uriStr1 == null || uriStr2 == null) {
                    	return result;
                    }
                    if (!uriStr1.equals(uriStr2)) {
                    	return result;
                    }
                }
            }
            result = true;
        }
        return result;
	}
	public static boolean isSmallScreen(ShowActivity showActivity) {
		Display display = showActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// Uses the shorter side of the display in pixels, so portrait and landscape give the same
		// answer: 480x800 counts as small and 720x1280 does not.
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);

		if (width > 480)
			return false;
		else
			return true;
	}
}
