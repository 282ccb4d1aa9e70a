/*
 * Stands in for the device maker's secure log (android.util.secutil, outside code that no
 * registry serves): it writes to the platform log.
 */
package android.util.secutil;

public final class Log {

	public static int secD(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}

	public static int secI(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}

	public static int secW(String tag, String msg) {
		return android.util.Log.w(tag, msg);
	}

	public static int secE(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
