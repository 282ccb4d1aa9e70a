package com.tf.thinkdroid.show.doc;

/**
 * The show screen's reference to its open presentation: the holder is replaced when the screen
 * opens another document and nulled when the document is closed.
 */
public final class DocumentRef {

	public DocumentHolder holder;

	public DocumentRef(DocumentHolder holder) {
		this.holder = holder;
	}
}
