package com.tf.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Where a document is saved.
 */
public interface OutputTarget {

	/** The path of the target, for messages and for the file next to it. */
	String getPath();

	/** A stream that writes the target anew. */
	OutputStream openOutputStream() throws IOException;
}
