package com.tf.thinkdroid.write.ni.util;

import android.text.Annotation;
import android.text.Spannable;
import android.text.Spanned;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Small helpers of the word processor screens.
 */
public final class WriteUtils {

	/** key of the annotation that marks a clipboard text copied from a write screen */
	private static final String INTERNAL_ANNOTATION_KEY = "com.tf.thinkdroid.write.internal";

	/** a uri that names its scheme: "http:", "mailto:", "file:" ... */
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*:.*", Pattern.DOTALL);

	/** a bare host followed by a port: "example.com:8080", "localhost:8080/path" ("tel:911" is no host) */
	private static final Pattern HOST_PORT = Pattern.compile("^(?:localhost|[a-zA-Z0-9\\-]+(?:\\.[a-zA-Z0-9\\-]+)+):\\d{1,5}(?:[/?#].*)?$", Pattern.DOTALL);

	private WriteUtils() {
	}

	/**
	 * Marks the whole text as copied from the given screen class.
	 */
	public static void setInternalAnnotation(Spannable text, String className) {
		text.setSpan(new Annotation(INTERNAL_ANNOTATION_KEY, className), 0, text.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Whether the text carries the mark of the given screen class.
	 */
	public static boolean hasInternalAnnotation(CharSequence text, String className) {
		if (!(text instanceof Spanned)) {
			return false;
		}
		Spanned spanned = (Spanned) text;
		Annotation[] annotations = spanned.getSpans(0, spanned.length(), Annotation.class);
		for (Annotation annotation : annotations) {
			if (INTERNAL_ANNOTATION_KEY.equals(annotation.getKey())
					&& annotation.getValue() != null && annotation.getValue().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The target of a hyperlink as a uri to view: a target with a scheme stays as it is, a path
	 * becomes a file uri and a bare address ("www.example.com") a web one. Blanks are escaped.
	 */
	public static String convertToURLString(String target) {
		if (target == null) {
			return "";
		}
		String url = target.trim();
		if (url.length() == 0) {
			return url;
		}
		if (url.startsWith("/")) {
			url = "file://" + url;
		} else if (!SCHEME.matcher(url).matches() || HOST_PORT.matcher(url).matches()) {
			url = "http://" + url;
		}
		return url.replace(" ", "%20");
	}

	/**
	 * Removes the given character from both ends of the text.
	 */
	public static String trim(String text, char c) {
		if (text == null) {
			return null;
		}
		int start = 0;
		int end = text.length();
		while (start < end && text.charAt(start) == c) {
			start++;
		}
		while (end > start && text.charAt(end - 1) == c) {
			end--;
		}
		return text.substring(start, end);
	}

	/**
	 * A new empty file in the activity's storage, for a picture or data handed to the engine by
	 * path.
	 */
	public static File createTempFile(AbstractWriteActivity activity) {
		File dir = new File(activity.getFileStoragePath(), "temp");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		try {
			return File.createTempFile("write", ".tmp", dir);
		} catch (IOException e) {
			// the name is still unique enough for one picture at a time
			return new File(dir, "write" + System.nanoTime() + ".tmp");
		}
	}
}
