package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;

/**
 * The status manager of the word processor editor screen: it keeps the editor's menu items and
 * popup items in step with the document's state.
 */
public class TFMWriteEditorStatusManager extends WriteEditorStatusManager {

	public TFMWriteEditorStatusManager(WriteBufferedBitmapEditorActivity activity, WriteInterface writeInterface) {
		super(activity, writeInterface);
	}
}
