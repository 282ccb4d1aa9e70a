/*
 * Stands in for the device maker's clipboard SDK (android.sec.clipboard, outside code that no
 * registry serves): only the members the program calls. The "clipboardEx" service itself is not
 * on this host, so getSystemService gives null for it and the program leaves the clipboard alone.
 */
package android.sec.clipboard.data.list;

import android.net.Uri;
import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataUri extends ClipboardData {

	private static final long serialVersionUID = 1L;

	private Uri uri;

	public ClipboardDataUri() {
		super(5);
	}

	public Uri GetUri() {
		return uri;
	}
}
