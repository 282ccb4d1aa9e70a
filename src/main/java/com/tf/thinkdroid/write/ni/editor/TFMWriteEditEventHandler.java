package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.WriteGestureEventHandler;
import com.tf.thinkdroid.write.ni.view.IWriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The edit event handler of the word processor editor screen; it takes the pen's editing gestures too.
 */
public class TFMWriteEditEventHandler extends WriteGestureEventHandler {

	public TFMWriteEditEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView view) {
		super(writeInterface, document, activity, view);
	}
}
