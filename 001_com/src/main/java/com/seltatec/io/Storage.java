package com.seltatec.io;

/**
 * A document as the readers and writers see it: a named package or compound file. A document
 * session is the storage of the document it opened.
 */
public class Storage {

	private final String name;

	public Storage(String name) {
		this.name = name;
	}

	/** The name (the URI of a session's document). */
	public final String getName() {
		return name;
	}
}
