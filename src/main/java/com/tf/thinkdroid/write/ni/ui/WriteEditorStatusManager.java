package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WriteEventController;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor's action states, and whether the editor shows the document for editing or only for
 * reading (the viewer mode, in which touches scroll and nothing is edited).
 */
public class WriteEditorStatusManager extends WriteViewerStatusManager {

	public enum EditorViewerMode {
		EDITOR, VIEWER
	}

	public EditorViewerMode editorViewerMode = EditorViewerMode.EDITOR;

	public WriteEditorStatusManager(AbstractWriteActivity activity, WriteInterface writeInterface) {
		super(activity, writeInterface);
	}

	/** Switches between editing and reading; the event controller follows. */
	public void changeEditorViewerMode() {
		editorViewerMode = editorViewerMode == EditorViewerMode.EDITOR ? EditorViewerMode.VIEWER : EditorViewerMode.EDITOR;
		WriteEventHandler handler = activity.getEventHandler();
		if (handler instanceof WriteEventController) {
			((WriteEventController) handler).setMode(editorViewerMode == EditorViewerMode.VIEWER
					? WriteEventController.MODE_EXTENDED_VIEW : WriteEventController.MODE_EDIT);
		}
		updateUIStatus(0);
	}

	/**
	 * The object properties S-popup is about to show: the states of the actions it holds are read
	 * again for what is selected now.
	 */
	public void updateEnabledObjectContents() {
		updateUIStatus(0);
	}
}
