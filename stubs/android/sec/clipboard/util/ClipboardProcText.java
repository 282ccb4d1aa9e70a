/*
 * Stands in for the device maker's clipboard SDK (android.sec.clipboard, outside code that no
 * registry serves): only the members the program calls. The "clipboardEx" service itself is not
 * on this host, so getSystemService gives null for it and the program leaves the clipboard alone.
 */
package android.sec.clipboard.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardProcText {

	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*\\ssrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

	/** The source of the first picture of the HTML; "" when it has none. */
	public static String getImgFileNameFormHtml(String html) {
		Matcher m = IMG_SRC.matcher(html);
		return m.find() ? m.group(1) : "";
	}
}
