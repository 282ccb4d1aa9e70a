package com.seltatec.ole;

import com.seltatec.io.RoBinary;

/**
 * A storage of a compound file being built.
 */
public interface WritableStorageEntry extends StorageEntry {

	void setCLSID(ClassID clsid);

	/** Adds a storage under that name with the 16-byte class id, and returns it. */
	WritableStorageEntry addStorageEntry(String name, byte[] clsid);

	void addStreamEntry(String name, RoBinary binary);

	/** Adds a copy of a stream of another compound file under its name. */
	void copyStreamFrom(StreamEntry stream);

	/** Adds a copy of a storage of another compound file, with everything in it, under its name. */
	void copyStorageFrom(StorageEntry storage);
}
