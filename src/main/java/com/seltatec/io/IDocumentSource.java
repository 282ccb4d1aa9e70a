package com.seltatec.io;

import java.io.File;
import java.io.IOException;

/**
 * What a document's bytes come from, giving working files for bytes added to it (inserted
 * pictures).
 */
public interface IDocumentSource {

	/** A new file in the working folder, under the given name or a made-up one. */
	File createTempFile(String name) throws IOException;

	/** The folder for files made for the document (camera pictures ...), created when missing. */
	File getTempDir();
}
