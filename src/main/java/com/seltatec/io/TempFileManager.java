package com.seltatec.io;

import java.io.File;
import java.io.IOException;

/**
 * Gives the working files of a writer.
 */
public interface TempFileManager {

	/** A new working file. */
	File createTempFile() throws IOException;

	/** A new working file with the extension (without the dot). */
	File createTempFile(String extension) throws IOException;
}
