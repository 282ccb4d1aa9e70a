package com.tf.thinkdroid.common.spopup;

/**
 * A screen with a folding popup action bar (SPopupActionbar): it makes the items' contents views,
 * runs their actions, and is told when the bar folds or unfolds.
 */
public interface SPopupHost extends ActionPerformerProvider {

	/** Makes the contents view of the item, the first time the item is used. */
	void initializeSPopupContentsView(int id);

	void foldedSPopupActionbar();

	void unFoldedSPopupActionbar();

	/** Shows or hides the soft keyboard of the screen. */
	void hanldeSoftKeyboard(boolean show);
}
