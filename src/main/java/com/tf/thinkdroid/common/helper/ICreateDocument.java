package com.tf.thinkdroid.common.helper;

import android.net.Uri;

/**
 * Gives S Beam the files of the shown document when it is about to send them.
 */
public interface ICreateDocument {

	/** The files to send; null when the document has none to send yet. */
	Uri[] createDocument();
}
