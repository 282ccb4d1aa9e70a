package com.seltatec.ole;

/**
 * A storage of an OLE2 compound file, holding streams and other storages by name.
 */
public interface StorageEntry extends Entry {

	/** The names of the direct children, in the order the file keeps them. */
	String[] getEntryNames();

	/** The direct child of that name, or null. */
	Entry getEntry(String name);

	/** The storage's class id, 16 bytes. */
	byte[] getCLSID();

	/**
	 * Reads the property set stream of that name ("\u0005SummaryInformation", ...) of this
	 * storage, or null when there is none or it cannot be read.
	 */
	PropertySet getPropertySet(IOleFileSystem fileSystem, String name);
}
