package com.tf.thinkdroid.write.ni.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

/**
 * The bar at the top or bottom of the editor that shows where the document is stored. After a
 * save (possibly to a new place) the screen asks it to show the path again.
 */
public class FilePathBarControl extends TextView {

	public FilePathBarControl(Context context) {
		super(context);
	}

	public FilePathBarControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilePathBarControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateUI();
	}

	/** Shows the document's path, or nothing for a document not stored yet. */
	public void updateUI() {
		String path = null;
		if (getContext() instanceof AbstractWriteActivity) {
			DocumentSessionManager manager = ((AbstractWriteActivity) getContext()).getDocumentSessionManager();
			if (manager != null && !manager.isNewFile()) {
				path = manager.getFilePath();
			}
		}
		setText(path == null ? "" : path);
	}
}
