package com.seltatec.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One opened document: its URI, the folder that holds its working files, and the binary read from
 * it. start creates the folder; end deletes it with everything in it.
 */
public abstract class DocumentSession implements Storage, IDocumentSource, BinaryOutput, TempFileManager {
	private final String id;
	private int tempCount = 0;
	private RoBinary binary;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	protected DocumentSession(String uri) {
		this.id = uri;
	}

	public final String getId() {
		return id;
	}

	/** The URI of the document, as given to the session. */
	public final String getUri() {
		return id;
	}

	/** Keeps a value under a name for the length of the session. */
	public final void setAttribute(String name, Object value) {
		synchronized (attributes) {
			if (value == null) {
				attributes.remove(name);
			} else {
				attributes.put(name, value);
			}
		}
	}

	public final Object getAttribute(String name) {
		synchronized (attributes) {
			return attributes.get(name);
		}
	}

	/** The folder of this session's working files. */
	public abstract String getSessionDir();

	protected abstract RoBinary openBinary(String uri) throws IOException;

	public abstract DocumentSession createSubsession(String name);

	/** Reads the document's bytes. */
	public final RoBinary open() throws IOException {
		binary = openBinary(id);
		return binary;
	}

	/**
	 * The document's bytes as open last read them; they are read now when open has not been
	 * called.
	 *
	 * @throws IllegalStateException when they cannot be read
	 */
	public final RoBinary getBinary() {
		if (binary == null) {
			try {
				open();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return binary;
	}

	/** A stream whose bytes become a binary of this session (in memory, or a working file when large). */
	public OutputStream createOutputStream() {
		return new RoBinaryOutputStream(this);
	}

	/** Same as createOutputStream, with a close that does not throw. */
	public TempOutputStream createTempStream() {
		return new TempOutputStream(this);
	}

	public final void start() {
		onStart();
	}

	public final void end() {
		onEnd();
	}

	protected void onStart() {
		getWorkingDir();
	}

	protected void onEnd() {
		IoUtils.delete(new File(getSessionDir()));
	}

	/** The session folder, created when missing. */
	public final String getWorkingDir() {
		File dir = new File(getSessionDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** A new file in the working folder, under the given name or a made-up one. */
	public final synchronized File createTempFile(String name) throws IOException {
		File file = new File(getWorkingDir(), name != null ? name : "tmp" + (tempCount++) + ".bin");
		while (name == null && file.exists()) {
			file = new File(getWorkingDir(), "tmp" + (tempCount++) + ".bin");
		}
		return file;
	}

	/** A new, not yet existing file with a made-up name in the working folder. */
	public final File createTempFile() throws IOException {
		return createTempFile(null);
	}

	/**
	 * The document's own file: the path of a "file:" URI or of a plain path; null for a document
	 * that is no local file (a "content:" URI).
	 */
	public File getFile() {
		String uri = id;
		if (uri == null) {
			return null;
		}
		if (uri.startsWith("file:")) {
			try {
				return new File(new java.net.URI(uri).getPath());
			} catch (Exception e) {
				return new File(uri.substring("file:".length()));
			}
		}
		if (uri.startsWith("/")) {
			return new File(uri);
		}
		return null;
	}

	public final String getUriString() {
		return id;
	}

	/** The folder the sessions of this kind are kept under. */
	public String getStaticBasePath() {
		File parent = new File(getSessionDir()).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return parent == null ? getWorkingDir() : parent.getPath();
	}

	public final String getWorkDirPath() {
		return getWorkingDir();
	}

	public final String getDirectoryPath() {
		return getWorkingDir();
	}

	public final File getDirectory() {
		return new File(getWorkingDir());
	}

	/** The "temp" folder in the working folder, created when missing. */
	public final String getTempDirPath() {
		File dir = new File(getWorkingDir(), "temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public final File getTempDir() {
		return new File(getTempDirPath());
	}

	/**
	 * A new file with a made-up name in the working folder.
	 *
	 * @throws IllegalStateException when the folder cannot be made
	 */
	public final File getTempFile() {
		try {
			return createTempFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new file with the extension in the working folder, for a copy of the document in
	 * another form.
	 */
	public final synchronized File createCacheFile(String extension) throws IOException {
		String ext = extension == null || extension.length() == 0 ? "" : (extension.startsWith(".") ? extension : "." + extension);
		File file = new File(getWorkingDir(), "cache" + (tempCount++) + ext);
		while (file.exists()) {
			file = new File(getWorkingDir(), "cache" + (tempCount++) + ext);
		}
		return file;
	}

	/** Replaces the document's bytes (after a save, the bytes of the saved file). */
	public final void setBinary(RoBinary newBinary) {
		binary = newBinary;
	}

	/** Ends the session. */
	public final void close() {
		end();
	}

	/**
	 * A new, empty file in the working folder, named from the prefix, with the extension (given
	 * with or without its dot).
	 */
	public final File createTempFile(String prefix, String extension) throws IOException {
		String suffix = extension.startsWith(".") ? extension : "." + extension;
		return File.createTempFile(prefix, suffix, new File(getWorkingDir()));
	}
}
