/*
 * Stand-in for the device's DRM agent (the vendor's DRM service behind com.lordedor.drm), as the
 * provider that com.tf.common.drm.DrmManager loads by the "tfo.common.io.drm" system property.
 * It tells protected files by their header, as the agent does, but no agent is installed here:
 * it grants no rights, so a protected file is never opened, and it copies a protected file only
 * as it is (still protected).
 */
package com.lordedor.drm.agent;

import com.tf.common.drm.DrmConstraint;
import com.tf.common.drm.DrmEntity;
import com.tf.common.drm.DrmPropertyList;
import com.tf.common.drm.DrmProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DrmAgentProvider implements DrmProvider {
	/** The header a file protected by the agent starts with. */
	public static final String HEADER = "<## NASCA DRM FILE";

	public boolean isAvailable() {
		return false;
	}

	public boolean isProtected(String path) {
		byte[] head = new byte[HEADER.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int total = 0;
			while (total < head.length) {
				int n = in.read(head, total, head.length - total);
				if (n < 0) {
					return false;
				}
				total += n;
			}
			return HEADER.equals(new String(head, "ISO-8859-1"));
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	public DrmEntity getEntity(final String path) {
		return new DrmEntity() {
			public boolean isAvailable() {
				return false;
			}

			public void open(String openPath) throws IOException {
				throw new IOException("no rights to open " + openPath + ": the DRM agent is not installed");
			}

			public DrmConstraint getConstraint() {
				return new DrmConstraint(0, 0, 0, false);
			}

			public DrmPropertyList getProperties() {
				DrmPropertyList list = new DrmPropertyList();
				list.add("Protected", Boolean.valueOf(isProtected(path)));
				return list;
			}
		};
	}

	public void copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public void delete(String path) {
		new File(path).delete();
	}
}
