/*
 * Lists storage root paths: the primary external storage first, then each vfat or sdcardfs mount
 * under /storage/ from /proc/mounts, each path once. When /proc/mounts cannot be read, only the
 * primary path comes back.
 */
package com.tf.thinkdroid.common.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The storages mounted on the device: the primary one and the vfat/sdcardfs mounts of /proc/mounts.
 */
public final class ExternalStorage {

	public static List getStorageDirectories() {
		List<String> dirs = new ArrayList<String>();
		dirs.add(Environment.getExternalStorageDirectory().getPath());
		File mounts = new File("/proc/mounts");
		if (mounts.canRead()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(mounts));
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line holds device, mount point and file system type separated by
					// spaces, so parts[1] is the path and parts[2] the type.
					String[] parts = line.split(" ");
					if (parts.length > 2 && (parts[2].equals("vfat") || parts[2].equals("sdcardfs"))
							&& parts[1].startsWith("/storage/") && !dirs.contains(parts[1])) {
						dirs.add(parts[1]);
					}
				}
			} catch (IOException e) {
				// the primary storage alone
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return dirs;
	}
}
