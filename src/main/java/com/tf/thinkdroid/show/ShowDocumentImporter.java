package com.tf.thinkdroid.show;

import com.tf.common.framework.documentloader.DocumentImporter;

/**
 * Imports the presentation of a show screen through the screen's loader.
 */
final class ShowDocumentImporter extends DocumentImporter {

	ShowDocumentImporter(ShowActivity activity) {
		super(activity);
	}
}
