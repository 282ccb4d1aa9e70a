package com.tf.thinkdroid.write.ni.view;

import android.content.Context;

/**
 * What the event handlers ask of the view that shows the document: the view the engine draws into.
 */
public interface IWriteView {

	Context getContext();

	boolean post(Runnable action);

	void postInvalidate();

	void invalidate();

	int getWidth();

	int getHeight();

	/** Shows or hides the drag handles drawn around the caret. */
	void setCaretHandlerVisible(boolean visible);
}
