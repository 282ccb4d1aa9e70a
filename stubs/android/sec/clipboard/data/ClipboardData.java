/*
 * Stands in for the device maker's clipboard SDK (android.sec.clipboard, outside code that no
 * registry serves): only the members the program calls. The "clipboardEx" service itself is not
 * on this host, so getSystemService gives null for it and the program leaves the clipboard alone.
 */
package android.sec.clipboard.data;

import android.os.Parcel;

import java.io.Serializable;

public class ClipboardData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int format;

	public ClipboardData(int format) {
		this.format = format;
	}

	/** The entry's format: 2 text, 3 bitmap, 4 HTML fragment, 5 URI. */
	public int GetFomat() {
		return format;
	}

	/** Gives the entry's value to an entry of another format; false when it cannot. */
	public boolean SetAlternateFormat(int format, ClipboardData single) {
		return single != null && single.GetFomat() == format;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(format);
	}

	protected void readFormSource(Parcel src) {
	}

	public void clearData() {
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ClipboardData && ((ClipboardData) o).format == format;
	}

	@Override
	public int hashCode() {
		return format;
	}
}
