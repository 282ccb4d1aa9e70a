package com.tf.thinkdroid.spopup.v2;

import android.view.View;

/**
 * A part of a popup with a view of its own: a content, a tab, an item container.
 */
public interface PopupComponent {

	View getView();

	void layout();

	boolean isLayouted();

	void releaseLayout();

	/** The component with the id, this one or one inside it; null when there is none. */
	PopupComponent findContentById(int id);

	void onComponenetStateChanged(ComponentStates state, Object... params);
}
