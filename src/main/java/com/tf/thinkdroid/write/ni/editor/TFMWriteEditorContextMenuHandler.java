package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;

/**
 * The context menu (cut, copy, paste, ...) of the word processor editor screen.
 */
public class TFMWriteEditorContextMenuHandler extends WriteContextMenuHandler {

	public TFMWriteEditorContextMenuHandler(WriteBufferedBitmapEditorActivity activity) {
		super(activity);
	}
}
