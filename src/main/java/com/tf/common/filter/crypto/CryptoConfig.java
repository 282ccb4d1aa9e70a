package com.tf.common.filter.crypto;

/**
 * The cipher and the key a crypto filter uses.
 */
public final class CryptoConfig {
	private final CipherEngine engine;
	private final CipherParams params;

	public CryptoConfig(CipherEngine engine, CipherParams params) {
		this.engine = engine;
		this.params = params;
	}

	public final CipherEngine getEngine() {
		return engine;
	}

	public final CipherParams getParams() {
		return params;
	}
}
