/*
 * Stands in for the device maker's clipboard SDK (android.sec.clipboard, outside code that no
 * registry serves): only the members the program calls. The "clipboardEx" service itself is not
 * on this host, so getSystemService gives null for it and the program leaves the clipboard alone.
 */
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataBitmap extends ClipboardData {

	private static final long serialVersionUID = 1L;

	private String path = "";

	public ClipboardDataBitmap() {
		super(3);
	}

	public String GetBitmapPath() {
		return path;
	}
}
