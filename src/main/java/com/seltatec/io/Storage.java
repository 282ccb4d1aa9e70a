package com.seltatec.io;

/**
 * Where a document is read from: its bytes and the values kept for it while it is open.
 */
public interface Storage {

	RoBinary getBinary();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}
