package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WritePreviewView;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor's event controller: the document view's controller, which the editor sets up with
 * its edit, extended view and scribble pad handlers and starts in the edit mode.
 */
public class WriteEventController extends com.tf.thinkdroid.write.ni.view.WriteEventController {

	public WriteEventController(WriteInterface writeInterface, WriteDocument document, AbstractWriteActivity activity,
			WriteView writeView, WriteScrollView scrollView, WritePreviewView previewView) {
		super(writeInterface, document, activity, writeView, scrollView, previewView);
	}
}
