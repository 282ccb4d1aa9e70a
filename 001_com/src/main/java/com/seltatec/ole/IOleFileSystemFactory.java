package com.seltatec.ole;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

/**
 * Opens the OLE2 compound file held by a binary.
 */
public interface IOleFileSystemFactory {

	IOleFileSystem openFileSystem(RoBinary file, DocumentSession session);
}
