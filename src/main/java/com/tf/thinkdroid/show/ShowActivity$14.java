/*
 * Focus listener that initFinderView installs on the find bar's text field. When the field gains
 * focus during text editing and a range is selected, the slide's text edit is ended.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$14 implements com.tf.thinkdroid.common.widget.OnFocusChangedListener {
	final ShowActivity activity;

	ShowActivity$14(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChanged(boolean hasFocus) {
		if (hasFocus && activity.viewMode.isEditing()) {
			com.tf.thinkdroid.show.text.TextPosition textPosition = activity.viewMode
					.getRootView().getSelectionModel().getPosition();
			// A collapsed position is a plain caret; only a selection that spans text ends the
			// edit.
			if (textPosition != null && false == textPosition.isCollapsed()) {
				activity.viewMode.endTextEdit();
			}
		}
	}
}
