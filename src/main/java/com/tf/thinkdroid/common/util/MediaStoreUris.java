/*
 * Immutable bundle of a file, its content resolver and the external Files and Images table URIs,
 * letting callers query that file's media store rows through one object.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Media store entry for a file
 *
 */
public final class MediaStoreUris {

	public final Uri filesUri;
	public final Uri imagesUri;
	public final File file;
	public final ContentResolver contentResolver;

	public MediaStoreUris(ContentResolver contentResolver, File file) {
		this.file = file;
		this.contentResolver = contentResolver;
		filesUri = MediaStore.Files.getContentUri("external");
		imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

}
