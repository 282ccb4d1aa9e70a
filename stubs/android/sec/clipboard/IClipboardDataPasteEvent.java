/*
 * Stands in for the device maker's clipboard SDK (android.sec.clipboard, outside code that no
 * registry serves): only the members the program calls. The "clipboardEx" service itself is not
 * on this host, so getSystemService gives null for it and the program leaves the clipboard alone.
 */
package android.sec.clipboard;

import android.sec.clipboard.data.ClipboardData;

public interface IClipboardDataPasteEvent {

	void onPaste(ClipboardData data);
}
