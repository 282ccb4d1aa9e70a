package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;

/**
 * The UI manager of the word processor editor screen.
 */
public class TFMWriteEditorUIManager extends WriteEditorUIManager {

	public TFMWriteEditorUIManager(WriteBufferedBitmapEditorActivity activity) {
		super(activity);
	}

	/** Shows a toast the screen may then move (the zoom toast), in place of the one showing. */
	public void showToastMessage(PositionToast toast) {
		cancelToast();
		toast.show(activity);
	}
}
