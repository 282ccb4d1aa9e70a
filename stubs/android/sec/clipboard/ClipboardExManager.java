/*
 * Stands in for the device maker's clipboard SDK (android.sec.clipboard, outside code that no
 * registry serves): only the members the program calls. The "clipboardEx" service itself is not
 * on this host, so getSystemService gives null for it and the program leaves the clipboard alone.
 */
package android.sec.clipboard;

import android.content.Context;
import android.sec.clipboard.data.ClipboardData;

public class ClipboardExManager {

	/** The stand-in's clipboard holds nothing. */
	public int getDataListSize() {
		return 0;
	}

	public ClipboardData getData(Context context, int format) {
		return null;
	}

	/** Would show the clipboard panel; with nothing held, nothing is pasted. */
	public void getData(Context context, int format, IClipboardDataPasteEvent event) {
	}
}
