package com.tf.thinkdroid.write.ni.util;

import android.util.Log;

import com.seltatec.io.DocumentSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Keeps the character encoding chosen for a text document, so that the next opening of the same
 * document reads it the same way without asking.
 * <p>
 * The encoding file of a document holds two lines: the encoding, and whether the user is to be
 * asked again ("true") or the encoding reused ("false").
 */
public final class WriteMaintainEncodingUtils {

	private static final String TAG = "WriteMaintainEncodingUtils";

	private static final String DIR_NAME = "encoding";

	private static final String CHARSET = "UTF-8";

	private WriteMaintainEncodingUtils() {
	}

	/** Whether an encoding was kept for the document of the session. */
	public static boolean existsEncodingFile(DocumentSession session) {
		File file = getEncodingFile(session);
		return file != null && file.isFile();
	}

	/**
	 * The kept encoding and the ask-again flag ("true"/"false"); both null when nothing is kept.
	 * The array has two entries in every case.
	 */
	public static String[] readEncodingFile(DocumentSession session) {
		String[] values = new String[2];
		File file = getEncodingFile(session);
		if (file == null || !file.isFile()) {
			return values;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
			values[0] = reader.readLine();
			values[1] = reader.readLine();
		} catch (IOException e) {
			Log.w(TAG, e.getMessage(), e);
		} finally {
			close(reader);
		}
		return values;
	}

	/** Keeps the encoding for the document and reuses it from now on. */
	public static void writeEncodingFile(DocumentSession session, String encoding) {
		write(session, encoding, false);
	}

	/** Keeps the encoding but asks for one again on the next opening. */
	public static void initEncodingFile(DocumentSession session) {
		String[] values = readEncodingFile(session);
		if (values[0] != null) {
			write(session, values[0], true);
		}
	}

	private static void write(DocumentSession session, String encoding, boolean askAgain) {
		File file = getEncodingFile(session);
		if (file == null || encoding == null) {
			return;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), CHARSET);
			writer.write(encoding);
			writer.write('\n');
			writer.write(askAgain ? "true" : "false");
			writer.write('\n');
		} catch (IOException e) {
			Log.w(TAG, e.getMessage(), e);
		} finally {
			close(writer);
		}
	}

	/** The encoding file of the session's document, named after the document's uri. */
	private static File getEncodingFile(DocumentSession session) {
		if (session == null || session.getUri() == null) {
			return null;
		}
		String uri = session.getUri();
		String name = Integer.toHexString(uri.hashCode()) + "_" + Integer.toHexString(uri.length()) + ".enc";
		return new File(new File(session.getStaticBasePath(), DIR_NAME), name);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
