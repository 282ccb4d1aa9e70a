/*
 * When a state change event arrives, posts a runnable to the editor's UI thread; when it runs, it
 * reads the current slide view and the selected shapes from the activity afresh and points tracker
 * 0 at that selection. It then refreshes the selection controller's editor if its overlay is
 * shown.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Told when the shape selection changes; gives the current slide view's shape tracker the new
 * selection on the UI thread.
 */
final class SelectionStateListener implements StateChangeListener {

	final ShowEditorActivity activity;

	SelectionStateListener(ShowEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void stateChanged(StateChangeEvent event) {
		// The event's content is not read, and views are touched only inside the posted runnable.
		activity.runOnUiThread(new TrackerSelectionUpdater(this));
	}

	static final class TrackerSelectionUpdater
		implements Runnable
	{
		final SelectionStateListener listener;

		TrackerSelectionUpdater(SelectionStateListener listener)
		{
			this.listener = listener;
		}

		@Override
		public final void run()
		{
			try
			{
				SlideView slideView = this.listener.activity.getCurrentSlideView();
				if (slideView != null)
				{
					ShapeContainer selection = this.listener.activity.getSelectedShapes();
					Tracker tracker = slideView.getTracker(0);
					if (tracker != null)
						tracker.setTarget(selection);
					// Tracker 0 is made the selected tracker only when at least one shape is
					// selected; an empty selection leaves the selected tracker unchanged.
					if (selection.size() > 0)
						slideView.setSelectedTracker(0);
				}
				// Runs even when there is no current slide view.
				if (this.listener.activity.getSelectionController().isOverlayVisible())
					this.listener.activity.getSelectionController().refreshEditor();
				return;
			}
			catch (Exception e)
			{
				// Any exception is printed and swallowed, so it never propagates out of the UI
				// thread's run.
				e.printStackTrace();
			}
		}
	}
}
