package com.seltatec.ole;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;

/**
 * Opens the OLE2 compound file held by a binary.
 */
public interface IOleFileSystemFactory {

	/** @throws IOException when the bytes cannot be read as a compound file */
	IOleFileSystem openFileSystem(RoBinary file, DocumentSession session) throws IOException;
}
