package com.tf.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file through a temporary file beside it: closing (or commit) puts the written bytes in
 * place of the file, rollback drops them and leaves the file as it was. A save that fails half-way
 * and rolls back thus never damages the document.
 */
public class TransactionalOutputStream extends FilterOutputStream {
	private final File target;
	private final File temp;
	private boolean done;

	public TransactionalOutputStream(File target) throws IOException {
		this(target, createTemp(target));
	}

	private TransactionalOutputStream(File target, File temp) throws IOException {
		super(new FileOutputStream(temp));
		this.target = target;
		this.temp = temp;
	}

	private static File createTemp(File target) throws IOException {
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return File.createTempFile("." + target.getName() + "-", ".tmp", dir);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	/** Completes the file, as the save actions take it: see commit. */
	@Override
	public void close() throws IOException {
		commit();
	}

	/** Puts the written bytes in place of the target. */
	public void commit() throws IOException {
		if (done) {
			return;
		}
		done = true;
		super.close();
		if (target.exists() && !target.delete()) {
			throw new IOException("cannot replace " + target);
		}
		if (!temp.renameTo(target)) {
			OutputStream os = new FileOutputStream(target);
			try {
				java.nio.file.Files.copy(temp.toPath(), os);
			} finally {
				os.close();
			}
			temp.delete();
		}
	}

	/** Drops the written bytes; the target stays as it was. */
	public void rollback() throws IOException {
		if (done) {
			return;
		}
		done = true;
		super.close();
		temp.delete();
	}

	public File getTarget() {
		return target;
	}
}
