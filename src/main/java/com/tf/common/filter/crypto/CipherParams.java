package com.tf.common.filter.crypto;

/**
 * The key and the initialization vector of a cipher.
 */
public final class CipherParams {
	private final byte[] key;
	private final byte[] iv;

	public CipherParams(byte[] key, byte[] iv) {
		this.key = key.clone();
		this.iv = iv == null ? null : iv.clone();
	}

	public final byte[] getKey() {
		return key.clone();
	}

	/** The initialization vector, or null for none. */
	public final byte[] getIv() {
		return iv == null ? null : iv.clone();
	}
}
