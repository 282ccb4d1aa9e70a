package com.seltatec.ole;

/**
 * An opened OLE2 compound file.
 */
public interface IOleFileSystem {

	StorageEntry getRoot();

	/** Closes the compound file when the reader is done with it; its entries are not read afterwards. */
	default void dispose() {
	}
}
