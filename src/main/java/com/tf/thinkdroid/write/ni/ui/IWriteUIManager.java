package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;

import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.FinderView;

/**
 * The parts of the word screen around the document: the find bar, the context menu, toasts and
 * progress dialogs, and the options menu.
 */
public interface IWriteUIManager {

	/** Builds the screen's parts once the engine is loaded. */
	void initializeUI();

	/** The document has been loaded and laid out: progress shown for it goes away. */
	void handleAfterDocumentLoaded();

	boolean onPrepareOptionsMenu(ActionBarManager actionBarManager);

	void onConfigurationChanged(Configuration newConfig);

	/** The find bar, made on first use. */
	FinderView getFinderView();

	/** Whether the find bar has been made. */
	boolean isFinderView();

	IWriteContextMenuHandler getContextMenuHandler();

	void showToastMessage(String message);

	void cancelToast();

	/** Shows the zoom as a toast ("100%"). */
	void showZoomToast(float zoom);

	/**
	 * Shows, updates or closes the progress dialog of a long task.
	 * @param id the task (e.g. 170 saving as PDF)
	 * @param progress the percentage done, or -1 when not known
	 * @param message the text shown
	 * @param dismiss true closes the task's dialog
	 */
	void handleProgressDlg(int id, int progress, String message, boolean dismiss);

	/** The id of the S-popup depth view that holds the item; -1 when none does. */
	int getSPopupDepthViewId(int itemId);

	boolean isShowSPopup();
}
