package com.tf.thinkdroid.common.util;

import android.net.Uri;

import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomIoHandler;

/**
 * The file objects of the paths Android hands the program as URIs: a "file:" URI is the local
 * file it names. Other paths are left to the built-in kinds.
 */
public class AndroidIoHandler implements CustomIoHandler {

	@Override
	public CustomFileObject createFileObject(String path) {
		if (path != null && path.startsWith("file:")) {
			String local = Uri.parse(path).getPath();
			if (local != null) {
				return new CustomFileObject(local);
			}
		}
		return null;
	}
}
