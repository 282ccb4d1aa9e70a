package com.seltatec.io;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One opened document: its URI, the folder that holds its working files, and the binary read from
 * it. start creates the folder; end deletes it with everything in it.
 */
public abstract class DocumentSession {
	private final String id;
	private int tempCount = 0;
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

	/** A stream for data written during the session (records of a file being made). */
	public java.io.OutputStream createOutputStream() {
		return new RoBinaryOutputStream();
	}

	/** Reads the document's bytes. */
	public final RoBinary open() throws IOException {
		return openBinary(id);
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
}
