package com.tf.io;

import com.seltatec.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An opened package (a zip file such as .xlsx): its parts by name ("xl/workbook.xml").
 */
public class OpenedStorage {

	private final Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();

	private OpenedStorage() {
	}

	/** Opens the package held by the binary. */
	public static OpenedStorage open(RoBinary binary) throws IOException {
		OpenedStorage s = new OpenedStorage();
		try (ZipInputStream zip = new ZipInputStream(binary.openStream())) {
			ZipEntry e;
			byte[] buf = new byte[8192];
			while ((e = zip.getNextEntry()) != null) {
				if (e.isDirectory()) {
					continue;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int n;
				while ((n = zip.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				s.parts.put(normalize(e.getName()), out.toByteArray());
			}
		}
		if (s.parts.isEmpty()) {
			throw new IOException("not a package");
		}
		return s;
	}

	private static String normalize(String name) {
		String n = name.replace('\\', '/');
		return n.startsWith("/") ? n.substring(1) : n;
	}

	public boolean exists(String name) {
		return parts.containsKey(normalize(name));
	}

	/** Returns a stream of the part, or null when there is none. */
	public InputStream getInputStream(String name) {
		byte[] b = parts.get(normalize(name));
		return b == null ? null : new ByteArrayInputStream(b);
	}

	public byte[] getBytes(String name) {
		return parts.get(normalize(name));
	}

	public List<String> getEntryNames() {
		return new ArrayList<String>(parts.keySet());
	}

	public void close() {
		parts.clear();
	}
}
