package com.seltatec.ole;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A compound file being built: entries are added under its root, then the whole file is written.
 */
public interface WritableOleFileSystem extends IOleFileSystem {

	/** Adds the property set as a stream of the root under that name. */
	void addPropertySet(String name, PropertySet propertySet);

	/** Writes the compound file. */
	void writeTo(OutputStream os) throws IOException;
}
