package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.util.ThumbnailUtils;

import java.io.File;

/**
 * Loads one file's thumbnail off the UI thread, caches it, and sets it on the view only if the
 * view still carries this task's tag.
 */
public final class ThumbnailTask extends AsyncTask<Object, Object, Object> {

	public static int MODE_MEMORY = 0, MODE_DISK = 1;

	private Context context;
	private ImageView imageView;
	private int tag;
	private int width, height;
	private int placeholderResId = 0;

	public int cacheMode = MODE_MEMORY;

	/** thumbnail 을 가져오려고 하는 imageView 와 path 의 태그 값으로 객체 생성 */
	public ThumbnailTask(Context context, int tag, ImageView imageView,
			int width, int height, int placeholderResId) {
		this.context = context;
		this.tag = tag;
		this.imageView = imageView;
		this.width = width;
		this.height = height;
		this.placeholderResId = placeholderResId;
		imageView.setTag(tag);
		/**
		 * view 의 recycling 때문에 setTag() 해줌. task 끝난 시점에.
		 * 잘못된 view 에 setting 되는 하는 경우 방지.
		 */
	}

	@Override
	protected Object doInBackground(Object[] params) {

		/** AsyncTask 을 상속받은 객체에서 작업에는 FileItem 객체가 들어오도록 한다. */
		FileItem fileData = ((FileItem[]) params)[0];
		/** 썸네일 갱신 시간 비교를 위한 준비. */
		Uri uri = Uri.fromFile((java.io.File) fileData.file);
		Bitmap thumb = ThumbnailUtils.loadThumbnail(this.context
				.getContentResolver(), uri, width);
		File thumbFile = null;
		String thumbPath = StorageUtil.getThumbnailDir(context.getContentResolver(), uri);
		thumbFile = new File(thumbPath, ("thumbnail.png"));

		// A bitmap is cached only when the thumbnail file also exists, since that file's
		// modification time feeds the cache timestamp.
		if (thumb != null) {
			if (thumbFile != null && thumbFile.exists()) {
				long fileModifiedTime = fileData.file.getModifiedTime();
				long thumbnailMadeTime = thumbFile.lastModified();

				if (cacheMode == MODE_MEMORY) {
					ThumbnailCache.putMemoryThumbnail(fileData.file
							.getPath(), thumb, fileModifiedTime,
							thumbnailMadeTime);
				} else {
					ThumbnailCache.putDiskThumbnail(fileData.file
							.getPath(), thumb, fileModifiedTime,
							thumbnailMadeTime);
				}
			}
		}
		// The bitmap is returned even when it was not cached, so the view can still show it.
		return thumb;
	}

	@Override
	protected void onCancelled() {
		// A cancelled task never reaches onPostExecute, so it must leave both task lists here.
		ThumbnailCache.removeMemoryTask(this);
		ThumbnailCache.removeDiskTask(this);
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap img = (Bitmap) result;
		int holderTag = ((Integer) this.imageView.getTag()).intValue();
		/** this.imageView 는 recycling 될 가능성이 있다. recycling 에 의해 보여질 view 가 변경 될 수 있기 때문에 val 를 검사한다. */
		/** img 는 그 파일에 해당하는 썸네일 이미지 */
		if (holderTag == tag && img != null) {
			if (placeholderResId != 0)
				this.imageView.setBackgroundResource(placeholderResId);
			this.imageView.setImageBitmap(img);
		}
		// Runs whether or not the bitmap was applied, so finished tasks always leave the lists.
		ThumbnailCache.removeMemoryTask(this);
		ThumbnailCache.removeDiskTask(this);
	}
}
