package com.tf.ni;

/**
 * Java side of a native document engine. One instance serves the whole process; the screens
 * that show its documents share it through getInstance.
 */
public abstract class NativeInterface {

	private static NativeInterface instance;

	public static NativeInterface getInstance() {
		return instance;
	}

	public static void setInstance(NativeInterface nativeInterface) {
		instance = nativeInterface;
	}

	/** The document type this engine handles, passed to the native calls that take one. */
	protected abstract int getDocType();

	/** Makes the document the one the engine works on, registering it if it is new. */
	public abstract void setActiveDocument(NativeDocument document);

	public abstract NativeDocument getActiveDocument();

	/**
	 * Called by the native side to report an event of a document.
	 * @param msgId event id
	 * @param docId id of the document the event belongs to
	 * @param arg1 first event argument
	 * @param arg2 second event argument
	 */
	public abstract void onNativeEvent(int msgId, int docId, int arg1, int arg2);
}
