package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.scribblepad.ScribblePadHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The scribble pad of the word editor: the pad's strokes go into the activity's document through
 * its engine interface.
 */
public class WriteScribblePadHandler extends ScribblePadHandler {

	private final AbstractWriteActivity activity;
	private WriteInterface writeInterface;

	public WriteScribblePadHandler(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
	}

	public WriteInterface getWriteInterface() {
		return writeInterface;
	}

	public AbstractWriteActivity getActivity() {
		return activity;
	}
}
