/*
 * Stands in for the device maker's clipboard SDK (android.sec.clipboard, outside code that no
 * registry serves): only the members the program calls. The "clipboardEx" service itself is not
 * on this host, so getSystemService gives null for it and the program leaves the clipboard alone.
 */
package android.sec.clipboard.data;

public class ClipboardDefine {

	public static final boolean DEBUG = false;
	public static final boolean INFO_DEBUG = false;
}
