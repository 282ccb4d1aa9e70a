package com.tf.thinkdroid.show.action;

import com.seltatec.document.SaveCompletedEvent;
import com.tf.common.api.DocumentApi;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * The save delegator of the presentation editor: after a save the editor's slide settings are
 * brought up to the saved document; a failed save is told as the base delegator tells it.
 */
public class AndroidShowSaveActionDelegator extends AndroidDefaultShowSaveActionDelegator {

	@Override
	public void onSaveCompleted(DocumentApi docHandler, SaveCompletedEvent event) {
		if (!(docHandler instanceof ShowEditorActivity) || !event.succeeded) {
			super.onSaveCompleted(docHandler, event);
			return;
		}
		ShowEditorActivity activity = (ShowEditorActivity) docHandler;
		activity.post(new SlideSettingsRefresh(this, activity));
	}

	static final class SlideSettingsRefresh implements Runnable {
		final AndroidShowSaveActionDelegator delegator;
		final ShowEditorActivity activity;

		SlideSettingsRefresh(AndroidShowSaveActionDelegator delegator, ShowEditorActivity activity) {
			this.delegator = delegator;
			this.activity = activity;
		}

		@Override
		public final void run() {
			// Refreshes the editor's slide settings; exceptions are printed and dropped so none
			// escapes run.
			try {
				activity.onSlideSettingsChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
