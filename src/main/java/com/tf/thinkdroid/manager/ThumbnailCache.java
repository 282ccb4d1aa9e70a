/*
 * Caches file thumbnails in two static LruCaches keyed by file path. The memory cache is filled in
 * the background by ThumbnailTask runs that loadThumbnail starts. The disk cache is filled
 * synchronously by loadDiskThumbnail on the caller's thread. Each entry stores the smaller of the
 * file's and the thumbnail file's modification times, and a later time on disk marks the entry
 * stale. The two task lists record tasks still running so clear and the cancel methods can stop
 * them; each task removes itself from both lists when it finishes or is cancelled.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.DocumentFormats;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.manager.content.RecentPreviewFragment;
import com.tf.thinkdroid.manager.file.LocalFile;

import java.io.File;
import java.util.ArrayList;

public final class ThumbnailCache {
	/**
	 * Zero means not yet read; the first loadThumbnail call reads it from the dimension resource.
	 */
	private static int thumbnailSize = 0;
	/** Memory Cache */
	private static LruCache memoryCache = new LruCache(30);
	private static ArrayList memoryTasks = new ArrayList(10);

	/** Disk Cache */
	private static final int TASK_CAPACITY=RecentPreviewFragment.pageSpacing;
	private static final int CACHE_SIZE=RecentPreviewFragment.pageSpacing;
	private static ArrayList diskTasks = new ArrayList(TASK_CAPACITY);
	/**
	 * Sized one entry above the task capacity, both taken from RecentPreviewFragment.pageSpacing.
	 */
	private static LruCache diskCache = new LruCache<String, CachedThumbnail>(CACHE_SIZE + 1);

	private static long min(long a, long b) {
		return (a < b) ? a : b;
	}

	/** Cancels every task and forgets the thumbnails held in memory. */
	public static void clear() {
		cancelRunningTasks();
		cancelDiskTasks();
		memoryCache.evictAll();
	}

	public static void cancelRunningTasks() {
		ThumbnailTask task;
		for (int i = 0; i < memoryTasks.size(); i++) {
			task = (ThumbnailTask) memoryTasks.get(i);
			// cancel(true) may interrupt a running task; the list is emptied right away rather
			// than waiting for each onCancelled.
			task.cancel(true);
		}
		memoryTasks.clear();
	}

	public static void loadThumbnail(Context context, FileItem fileData, int holderTag, ImageView imageView, int placeholderResId) {
		// Only local files get thumbnails; for any other file the view is left as it was.
		if (!(fileData.file instanceof LocalFile)) {
			return;
		}

		if (thumbnailSize == 0) {
			thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.imageview_library_wh);
		}

		boolean isThumbnailOld = false;
		boolean hasUpdatedThumbnail = false;

		String path = fileData.file.getPath();

		CachedThumbnail memCached = (CachedThumbnail) memoryCache.get(path);
		if (memCached != null) {
			// A cached bitmap that is stale is still shown now; the flag only requests a reload.
			isThumbnailOld = needsThumbnailRefresh(context, fileData, true);
			if (isThumbnailOld && memCached != null) {
				hasUpdatedThumbnail = true;
			}
		}

		/** Put default thumbnail */
		if (memCached != null) {
			imageView.setBackgroundResource(R.drawable.thumbnail_preview_border);
			imageView.setImageBitmap(memCached.bitmap);
		} else {
			// Clearing the border keeps a recycled view from showing the previous item's frame
			// around the placeholder.
			imageView.setBackgroundDrawable(null);
			if (placeholderResId > 0) {
				imageView.setImageResource(placeholderResId);
			}
		}

		// Loads when nothing is cached or the cached entry is stale.
		if (memCached == null || hasUpdatedThumbnail) {
			Uri uri2 = Uri.fromFile((java.io.File) fileData.file);
			// No task is started unless ThumbnailUtils reports a thumbnail for this file.
			if (ThumbnailUtils.hasThumbnail(context.getContentResolver(), uri2)) {
				ThumbnailTask existingTask = null;
				// Iterating from the end lets finished tasks be removed without skipping the next
				// one.
				for (int i = memoryTasks.size() - 1; i >= 0; i--) {
					existingTask = (ThumbnailTask) memoryTasks.get(i);
					if (existingTask.getStatus() == AsyncTask.Status.FINISHED) {
						memoryTasks.remove(existingTask);
					}
				}

				// When more than ten unfinished tasks remain, the oldest is dropped and cancelled
				// first if it is still running.
				if (memoryTasks.size() > 10) {
					existingTask = (ThumbnailTask) memoryTasks.get(0);
					if (existingTask.getStatus() == AsyncTask.Status.RUNNING) {
						existingTask.cancel(true);
					}
					memoryTasks.remove(0);
				}
				// The same size is used for width and height, and the border drawable is applied
				// only when the task's result reaches a view whose tag still matches holderTag.
				ThumbnailTask newTask = new ThumbnailTask(context, holderTag,
						imageView, thumbnailSize, thumbnailSize, R.drawable.thumbnail_preview_border);
				newTask.cacheMode = ThumbnailTask.MODE_MEMORY;
				// THREAD_POOL_EXECUTOR lets several thumbnails load in parallel instead of one at
				// a time.
				newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new FileItem[]{fileData});
				memoryTasks.add(newTask);
			}
		}
	}

	/** Loads the thumbnail synchronously through the disk cache and falls back to a file type icon. */
	public static void loadDiskThumbnail(Context context, FileItem fileData, ImageView imageView, int width, int height) {
		String path = fileData.file.getPath();
		CachedThumbnail diskCached = (CachedThumbnail) diskCache.get(path);
		String thumbPath = StorageUtil.getThumbnailDir(context.getContentResolver(), Uri.fromFile((java.io.File) fileData.file));
		File thumbFile = new File(thumbPath, "thumbnail.png");
		long fileModifiedTime = fileData.file.getModifiedTime();
		long thumbnailMadeTime = thumbFile.lastModified();
		// With a file changed at 1000 and a thumbnail written at 1500, the timestamp is 1000.
		long timeStamp = min(fileModifiedTime, thumbnailMadeTime);
		if (diskCached != null) {
			// An entry is discarded when the thumbnail file is gone or when the current timestamp
			// is newer than the stored one.
			if (!thumbFile.exists() || timeStamp > diskCached.timestamp) {
				diskCache.remove(path);
				diskCached = null;
			}
		}
		if (diskCached == null) {
			Uri uri = Uri.fromFile((java.io.File) fileData.file);
			// This load runs on the calling thread.
			Bitmap thumb = ThumbnailUtils.loadThumbnail(context.getContentResolver(), uri, width);
			File newThumbFile = new File(thumbPath, "thumbnail.png");
			// A bitmap is cached only if the thumbnail file exists after the load, because its
			// time is part of the stored timestamp.
			if (thumb != null && newThumbFile.exists()) {
				putDiskThumbnail(fileData.file.getPath(), thumb, fileModifiedTime, thumbnailMadeTime);
				diskCached = (CachedThumbnail) diskCache.get(path);
			}
		}
		if (diskCached != null) {
			imageView.setBackgroundResource(R.drawable.thumbnail_background);
			imageView.setImageBitmap(diskCached.bitmap);
		} else {
			Uri uri = Uri.fromFile((java.io.File) fileData.file);
			// A type icon is set only when no thumbnail exists at all; for unknown extensions the
			// view is left unchanged.
			if (!ThumbnailUtils.hasThumbnail(context.getContentResolver(), uri)) {
				String extension = StorageUtil.getExtension(fileData.file.getName());
				if (DocumentFormats.isWordDocument(extension)) {
					imageView.setImageResource(R.drawable.thumbnail_default_word);
				} else if (DocumentFormats.isSpreadsheet(extension)) {
					imageView.setImageResource(R.drawable.thumbnail_default_calc);
				} else if (DocumentFormats.isPresentation(extension)) {
					imageView.setImageResource(R.drawable.thumbnail_default_show);
				} else if (DocumentFormats.isPdf(extension)) {
					imageView.setImageResource(R.drawable.thumbnail_default_pdf);
				} else if (DocumentFormats.isTextDocument(extension)) {
					imageView.setImageResource(R.drawable.thumbnail_default_text);
				}
			}
		}
	}

	public static boolean hasDiskThumbnail(FileItem fileData) {
		return (diskCache != null && diskCache.get(fileData.file.getPath()) != null);
	}
	
	/**
	 * Returns true when the memory entry is stale, meaning its thumbnail file is missing or
	 * min(file time, thumbnail time) is above the stored timestamp. It also returns true when
	 * there is no memory entry but a thumbnail file exists.
	 */
	public static boolean needsThumbnailRefresh(Context context, FileItem fileData, boolean useMemCache) {
		boolean isThumbnailOld = false;
		boolean hasUpdatedThumbnail = false;
		boolean thumbFileExists = false;

		File thumbFile = null;

		String path = fileData.file.getPath();
		CachedThumbnail memCached = (CachedThumbnail) memoryCache.get(path);
		Uri uri = Uri.fromFile((java.io.File) fileData.file);
		String thumbPath = StorageUtil.getThumbnailDir(context.getContentResolver(), uri);
		thumbFile = new File(thumbPath, ("thumbnail.png"));
		thumbFileExists = thumbFile.exists();
		if (memCached != null) {
			// For example, a stored 1000 against a file now changed at 1200 with a thumbnail from
			// 1300 gives 1200, which is greater than 1000, so the entry is old.
			long thumbnailMadeTime = min(fileData.file.getModifiedTime(), thumbFile.lastModified());
			if (!thumbFileExists || thumbnailMadeTime > memCached.timestamp) {
				isThumbnailOld = true;
			} else if (!thumbFileExists && useMemCache) {
				hasUpdatedThumbnail = true;
			}
			if (isThumbnailOld) {
				hasUpdatedThumbnail = true;
			}
		} else if (thumbFileExists) {
			/** thumbnail creation is required */
			hasUpdatedThumbnail = true;
		}
		return hasUpdatedThumbnail;
	}

	public static void putMemoryThumbnail(String key, Bitmap bitmap,
			long fileModifiedTime, long thumbnailMadeTime) {
		// The smaller time is stored, so a later change to either the file or its thumbnail makes
		// the entry stale.
		long timeStamp = min(fileModifiedTime, thumbnailMadeTime);
		CachedThumbnail cached = new CachedThumbnail(bitmap, timeStamp);
		memoryCache.put(key, cached);
	}

	public static void removeMemoryTask(ThumbnailTask task) {
		memoryTasks.remove(task);
	}

	/** Disk Cache */

	public static boolean isDiskThumbnailStale(FileItem file) {
		// Only the file's own modification time is compared here; a path that is not cached is
		// reported as not stale.
		CachedThumbnail diskCached = (CachedThumbnail) diskCache.get(file.file.getPath());
		if (diskCached != null) {
			return (file.file.getModifiedTime() > diskCached.timestamp);
		} else {
			return false;
		}
	}

	public static void cancelDiskTasks() {
		ThumbnailTask task;
		for (int i = 0; i < diskTasks.size(); i++) {
			task = (ThumbnailTask) diskTasks.get(i);
			task.cancel(true);
		}
		diskTasks.clear();
	}

	public static void removeDiskTask(ThumbnailTask task) {
		diskTasks.remove(task);
	}

	public static void putDiskThumbnail(String key, Bitmap value,
			long fileModifiedTime, long thumbnailMadeTime) {
		// Uses the same min rule as the memory cache, so loadDiskThumbnail's timestamp test
		// applies to these entries.
		long timeStamp = min(fileModifiedTime, thumbnailMadeTime);
		CachedThumbnail cached = new CachedThumbnail(value, timeStamp);
		diskCache.put(key, cached);
	}
}
