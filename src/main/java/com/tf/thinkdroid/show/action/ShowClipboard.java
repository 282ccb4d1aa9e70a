package com.tf.thinkdroid.show.action;

/**
 * The presentation editor's own clipboard: the last copy (shapes, a slide or styled text) kept
 * as objects, so a paste in the editor gets them whole rather than the system clipboard's text.
 */
public final class ShowClipboard {

	/** The last copy; null before the first. */
	public static ClipboardData data;

	private ShowClipboard() {
	}
}
