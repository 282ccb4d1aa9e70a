package com.tf.thinkdroid.write.ni.editor;

import android.content.DialogInterface;

import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;

/**
 * The buttons of the editor's "save before reopening" dialog: Save and Save As save the modified
 * document with the quit flag set, so that when the save is done the editor closes and opens the
 * document it was asked for (the reopen intent).
 */
class WriteBackupDialogListener implements DialogInterface.OnClickListener {

	/** The load state that makes the end of a save close the editor. */
	static final int LOAD_STATE_QUIT_AFTER_SAVE = 3;

	private final WriteBufferedBitmapEditorActivity mActivity;

	WriteBackupDialogListener(WriteBufferedBitmapEditorActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			mActivity.setLoadState(LOAD_STATE_QUIT_AFTER_SAVE);
			mActivity.mWriteActionManager.performAction(WriteViewerActionID.write_action_save);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			mActivity.setLoadState(LOAD_STATE_QUIT_AFTER_SAVE);
			mActivity.mWriteActionManager.performAction(WriteViewerActionID.write_action_save_as);
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
