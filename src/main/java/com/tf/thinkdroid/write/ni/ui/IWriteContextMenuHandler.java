package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.write.ni.WriteEventHandler;

/**
 * The context menu shown over the document: on a text selection, a selected shape, and so on.
 */
public interface IWriteContextMenuHandler {

	/**
	 * Shows the menu for a text selection.
	 * @param type what was selected (e.g. 1 a word, 8 the whole document)
	 * @param state where the selection handle that was last touched stands
	 */
	void showContextMenuOnTextSelection(int type, WriteEventHandler.SelectionState state);

	/** With true the next menus leave out the hyperlink item (the selection holds several links). */
	void setExceptHyperlinkMenuItem(boolean except);

	boolean isShowingCurrentContextMenu();

	void dismissContextMenu();
}
