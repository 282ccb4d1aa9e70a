package com.seltatec.ole;

import com.seltatec.io.RoBinary;

/**
 * A stream of an OLE2 compound file.
 */
public interface StreamEntry extends Entry {

	/** The stream's bytes. */
	RoBinary getBinary();
}
