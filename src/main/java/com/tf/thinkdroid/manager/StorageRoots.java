/*
 * Builds one LocalMultiRoot whose children are the primary storage followed by each readable
 * secondary storage root. The result is cached in static fields. Before KitKat, secondary roots
 * come from ExternalStorage, minus the primary path. On KitKat and later they come from the
 * SECONDARY_STORAGE variable or a fixed fallback path, and storageRootMap also links each
 * secondary root to a StorageItem built from the app's files directory on that volume. getRoot
 * must run before the static fields are read.
 */
package com.tf.thinkdroid.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tf.thinkdroid.common.util.ExternalStorage;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StorageRoots {

	public static HashMap storageRootMap; // secondary root to storage item
	public static ArrayList secondaryStorageRoots; // secondary list
	public static ManagedFile rootDirectory;

	public static ManagedFile getRoot(Context context) {
		// Created once and only added to; entries persist for the life of the process.
		if (secondaryStorageRoots == null) {
			secondaryStorageRoots = new ArrayList();
		}
		// After the first build, every call returns the same root without rescanning storage.
		if (rootDirectory == null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				initSecondaryStorage(context);
				// On KitKat and later, initSecondaryStorage fills rootDirectory itself.
				return rootDirectory;
			}
			String sdcard = Environment.getExternalStorageDirectory()
					.getPath();
			List<String> storageList = (List<String>) ExternalStorage
					.getStorageDirectories();

			for (String path : storageList) {
				// The primary path is skipped here because createRootFiles always places it at
				// index 0.
				if (!sdcard.equals(path)) {
					File dir = new File(path);
					if (dir.exists() && dir.isDirectory() && dir.canRead()) {
						secondaryStorageRoots.add(path);
					}
				}
			}
			LocalFile[] rootFiles = createRootFiles(context);
			rootDirectory = new LocalMultiRoot(rootFiles);
		}
		return rootDirectory;
	}		
	
	
	public static LocalFile[] createRootFiles(Context context) {
		File primaryRoot = Environment.getExternalStorageDirectory();

		// getting Primary Root info from inside app process
		if (!primaryRoot.isDirectory() || primaryRoot.isHidden()) {
			File appFilesDir = context.getExternalFilesDir(null);
			if (appFilesDir != null) {
				primaryRoot = appFilesDir;
				for (int up = 0; up < 4; up++) {
					File upper = primaryRoot.getParentFile();
					if (upper == null) {
						break;
					}
					primaryRoot = upper;
				}
			}
		}

		String primaryRootPath = primaryRoot.getPath();

		// Create list for UI
		ArrayList uiList = new ArrayList();
		for (String secondaryRootPath : (ArrayList<String>) secondaryStorageRoots) {
			// Both sides get a trailing "/" so that "/mnt/sdcard2" is kept, while
			// "/mnt/sdcard/ext", which lies inside the primary "/mnt/sdcard", is dropped.
			if (!(secondaryRootPath + "/").startsWith(primaryRootPath + "/")) {
				uiList.add(secondaryRootPath);
			}
		}

		// One slot more than the secondary roots, for the primary root at index 0.
		LocalFile[] localFiles = new LocalFile[uiList.size() + 1];
		localFiles[0] = new LocalRoot(primaryRootPath, context.getString(R.string.phone_storage));

		for (int i = 0; i < uiList.size(); i++) {
			// Secondary roots are created without a display label, unlike the primary root.
			localFiles[i + 1] = new LocalRoot((String) uiList.get(i));
		}

		// The map is rebuilt on every root build, so it matches the current secondary list.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			updateStorageMap(context);
		}
		return localFiles;
	}	
	

	@TargetApi(19)
	private static void initSecondaryStorage(Context context) {
		if (storageRootMap == null) {
			storageRootMap = new HashMap();
		}
		// Getting secondary storage roots from the environment
		String secondaryStorage = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondaryStorage)) {
			// The variable holds colon-separated paths, and each readable directory among them is
			// added.
			String[] secondaryRoots = secondaryStorage.split(":");
			for (String secondaryRootPath : secondaryRoots) {
				File dir = new File(secondaryRootPath);
				if (dir.exists() && dir.isDirectory() && dir.canRead()) {
					secondaryStorageRoots.add(secondaryRootPath);
				}
			}
		}
		// The fixed path is tried only when the variable gave no usable root.
		if (secondaryStorageRoots.size() == 0) {
			File dir = new File(
					"/storage/external_SD");
			if (dir.exists() && dir.isDirectory() && dir.canRead()) {
				secondaryStorageRoots.add("/storage/external_SD");
			}
		}

		// createRootFiles also calls updateStorageMap on this API level, so the map is filled
		// before rootDirectory is set.
		LocalFile[] rootFiles = createRootFiles(context);
		rootDirectory = new LocalMultiRoot(rootFiles);

	}
	
	/* update primary<-->secondary root map
	 * primary root is read from new device api
	 * secondary root restored in initSecondaryStorage() and used as a key in map
	 */
	@TargetApi(19)
	private static void updateStorageMap(Context context) {
		if (storageRootMap == null) {
			storageRootMap = new HashMap();
		} else {
			// Clearing drops mappings for roots that are no longer listed.
			storageRootMap.clear();
		}

		// Get secondary root list and get corresponding primary from device api
		if (secondaryStorageRoots.size() > 0) {

			// This returns one app files directory per storage volume; an entry is null when its
			// volume is unavailable, hence the skip below.
			File[] externalDirs = context.getExternalFilesDirs(null);

			for (String secondaryRootKey : (ArrayList<String>) secondaryStorageRoots) {

				for (File externalFilesDir : externalDirs) {
					if (externalFilesDir == null) {
						continue;
					}
					String path = externalFilesDir.getPath();
					// The slash suffix keeps the prefix test to whole path segments, as in
					// createRootFiles.
					if (path.startsWith(secondaryRootKey + "/")) {
						// The parent of the app files directory, for example /sd/Android/data/pkg
						// for /sd/Android/data/pkg/files, becomes the StorageItem's first value.
						String primaryPath = externalFilesDir.getParent();
						StorageItem storageItem = new StorageItem(primaryPath, secondaryRootKey);
						storageRootMap.put(secondaryRootKey, storageItem);
						// Only the first matching directory is recorded for each root.
						break;
					}
				}
			}
		}
	}
}
