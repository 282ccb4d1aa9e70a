package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;
import com.tf.common.util.SchemeUtils;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Opens a password-protected Office Open XML document: an OLE2 compound file holding
 * "EncryptionInfo" and "EncryptedPackage" (standard or agile encryption). Checking the password
 * and decrypting the package are handed to Apache POI.
 */
public final class PasswordDecryptor {
	private final RoBinary binary;
	private final DocumentSession session;
	private POIFSFileSystem fileSystem;
	private Decryptor decryptor;
	private boolean verified;

	public PasswordDecryptor(RoBinary binary, DocumentSession session) {
		this.binary = binary;
		this.session = session;
	}

	/**
	 * Whether the encrypted package needs a password from the user. A package encrypted with the
	 * default password only (a file that is merely write-protected) does not, nor do bytes that are
	 * no encrypted package.
	 */
	public static boolean isPasswordProtected(RoBinary binary, DocumentSession session) {
		InputStream in = binary.openStream();
		try {
			if (!SchemeUtils.isEncryptedPackage(in)) {
				return false;
			}
		} catch (IOException e) {
			// bytes that cannot be read are refused by the check below
		} finally {
			IoUtils.closeQuietly(in);
		}
		PasswordDecryptor decryptor = new PasswordDecryptor(binary, session);
		try {
			return !decryptor.checkPassword(Decryptor.DEFAULT_PASSWORD);
		} finally {
			decryptor.close();
		}
	}

	/**
	 * Whether the password opens the package. Bytes that are no encrypted package open with no
	 * password.
	 */
	public boolean checkPassword(String password) {
		verified = false;
		if (password == null) {
			return false;
		}
		try {
			if (decryptor == null) {
				fileSystem = openFileSystem();
				decryptor = Decryptor.getInstance(new EncryptionInfo(fileSystem));
			}
			verified = decryptor.verifyPassword(password);
		} catch (GeneralSecurityException e) {
			verified = false;
		} catch (IOException e) {
			verified = false;
		} catch (RuntimeException e) {
			// POI reports a package it cannot read (unknown encryption, damaged header) this way.
			verified = false;
		}
		if (!verified) {
			close();
		}
		return verified;
	}

	/**
	 * The decrypted package, in a working file of the session. checkPassword must have accepted a
	 * password first.
	 */
	public RoBinary decrypt() throws IOException {
		if (!verified) {
			throw new IllegalStateException("no password has been accepted");
		}
		InputStream in = null;
		try {
			in = decryptor.getDataStream(fileSystem);
			File file = session.createTempFile();
			RoBinary.copyToFile(in, file, -1);
			return RoBinary.fromFile(file);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			IoUtils.closeQuietly(in);
			close();
		}
	}

	private POIFSFileSystem openFileSystem() throws IOException {
		if (binary instanceof FileRoBinary) {
			return new POIFSFileSystem(((FileRoBinary) binary).getFile(), true);
		}
		InputStream in = binary.openStream();
		try {
			return new POIFSFileSystem(in);
		} finally {
			in.close();
		}
	}

	private void close() {
		IoUtils.closeQuietly(fileSystem);
		fileSystem = null;
		decryptor = null;
	}
}
