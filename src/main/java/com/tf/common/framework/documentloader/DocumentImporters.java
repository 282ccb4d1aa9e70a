package com.tf.common.framework.documentloader;

import android.app.Activity;

/**
 * Gives a document screen its importer.
 */
public final class DocumentImporters {

	public static DocumentImporter forActivity(Activity activity) {
		return new DocumentImporter(activity);
	}
}
