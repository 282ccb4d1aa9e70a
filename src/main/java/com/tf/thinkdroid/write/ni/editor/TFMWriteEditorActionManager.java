package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.WriteEditorActionManager;

/**
 * The action manager of the word processor editor screen.
 */
public class TFMWriteEditorActionManager extends WriteEditorActionManager {

	public TFMWriteEditorActionManager(WriteBufferedBitmapEditorActivity activity, WriteInterface writeInterface) {
		super(activity, writeInterface);
	}
}
