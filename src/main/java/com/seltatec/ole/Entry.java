package com.seltatec.ole;

/**
 * An entry of an OLE2 compound file: a storage (folder) or a stream (file).
 */
public interface Entry {

	String getName();

	boolean isStream();

	boolean isStorage();
}
