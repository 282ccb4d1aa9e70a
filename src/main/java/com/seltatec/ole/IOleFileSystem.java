package com.seltatec.ole;

/**
 * An opened OLE2 compound file.
 */
public interface IOleFileSystem {

	StorageEntry getRoot();
}
