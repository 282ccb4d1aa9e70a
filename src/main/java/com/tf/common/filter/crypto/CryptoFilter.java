package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.InputStream;

/**
 * A filter that passes a document's bytes through the cipher of its configuration.
 */
abstract class CryptoFilter {
	protected final DocumentSession ds;
	protected final CryptoConfig config;

	CryptoFilter(DocumentSession ds, CryptoConfig config) {
		this.ds = ds;
		this.config = config;
	}

	/**
	 * Encrypts the plain bytes of the stream; the stream is closed.
	 */
	public abstract RoBinary encrypt(InputStream is);
}
