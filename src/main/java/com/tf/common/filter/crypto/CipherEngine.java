package com.tf.common.filter.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher run block by block: init, processBytes for each piece, doFinal at the end.
 * The default engine is AES in CBC mode without padding, so each piece is a multiple of 16 bytes.
 */
public class CipherEngine {
	private final String transformation;
	private final String algorithm;
	private Cipher cipher;

	public CipherEngine() {
		this("AES", "AES/CBC/NoPadding");
	}

	public CipherEngine(String algorithm, String transformation) {
		this.algorithm = algorithm;
		this.transformation = transformation;
	}

	public void init(boolean forEncryption, CipherParams params) {
		try {
			cipher = Cipher.getInstance(transformation);
			SecretKeySpec key = new SecretKeySpec(params.getKey(), algorithm);
			byte[] iv = params.getIv();
			int mode = forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			if (iv != null) {
				cipher.init(mode, key, new IvParameterSpec(iv));
			} else {
				cipher.init(mode, key);
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Passes len bytes through the cipher.
	 *
	 * @return the number of bytes written to out
	 */
	public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
		checkInitialized();
		try {
			return cipher.update(in, inOff, len, out, outOff);
		} catch (ShortBufferException e) {
			throw new DataLengthException("output buffer too short");
		}
	}

	/**
	 * Finishes the cipher.
	 *
	 * @return the number of bytes written to out
	 */
	public int doFinal(byte[] out, int outOff) throws InvalidCipherTextException {
		checkInitialized();
		try {
			return cipher.doFinal(out, outOff);
		} catch (ShortBufferException e) {
			throw new DataLengthException("output buffer too short");
		} catch (GeneralSecurityException e) {
			throw new InvalidCipherTextException(e.getMessage(), e);
		}
	}

	private void checkInitialized() {
		if (cipher == null) {
			throw new IllegalStateException("the cipher engine is not initialized");
		}
	}
}
