package com.seltatec.io;

/**
 * A document session of the file filters. The factory set here makes the binaries of bytes held
 * in memory (RoBinary.create).
 */
public abstract class IoSession extends DocumentSession {
	private static DefaultIoFactory factory = new DefaultIoFactory();

	protected IoSession(String uri) {
		super(uri);
	}

	public static synchronized void setFactory(DefaultIoFactory newFactory) {
		factory = newFactory;
	}

	public static synchronized DefaultIoFactory getFactory() {
		return factory;
	}
}
