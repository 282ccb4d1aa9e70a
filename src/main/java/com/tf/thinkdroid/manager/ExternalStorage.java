package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The removable storages (memory cards, USB drives) mounted on the device.
 */
public final class ExternalStorage {
	/** The root folders of the removable storages, as load found them. */
	public static List paths;

	private ExternalStorage() {
	}

	public static void load(Context context) {
		List<String> roots = new ArrayList<String>();
		StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (manager != null) {
			for (StorageVolume volume : manager.getStorageVolumes()) {
				File dir = volume.getDirectory();
				if (volume.isRemovable() && dir != null) {
					roots.add(dir.getAbsolutePath());
				}
			}
		}
		paths = roots;
	}
}
