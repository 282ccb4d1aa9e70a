/*
 * Carries a change of the current slide to the editor's views. ShowState calls stateChanged on the
 * thread that moved the position, and the view work is posted to the UI thread as a Runnable that
 * holds the event. The Runnable reads the old and new positions, then updates the parts of the
 * editor that the active mode uses: the notes panel and find bar, the flow pictures, and the
 * scribble layer. It then tells the activity about the move and refreshes the controls.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.show.view.ScribbleSlideView;
import com.tf.thinkdroid.show.view.SlideViewManager;

/**
 * Told by the screen state when the current slide changes; updates the editor's views on the UI
 * thread.
 */
final class SlideChangeListener implements StateChangeListener {

	final ShowEditorActivity activity;

	SlideChangeListener(ShowEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void stateChanged(StateChangeEvent event) {
		activity.runOnUiThread(new EditorViewUpdater(this, event));
	}

	/**
	 * Updates the editor views after the current slide has changed.
	 */
	static final class EditorViewUpdater implements Runnable {
		final StateChangeEvent event;
		final SlideChangeListener listener;

		EditorViewUpdater(SlideChangeListener listener, StateChangeEvent event) {
			this.listener = listener;
			this.event = event;
		}

		public final void run() {
			try {
				// The event's states are the old and new slide positions, as ShowState.setPosition
				// boxes them.
				int oldIndex = (Integer) this.event.getOldState();
				int newIndex = (Integer) this.event.getNewState();
				EditorMode mode = this.listener.activity.getEditorMode();
				if (mode.isContentMode()) {
					// Content mode shows the content of the newly selected slide (the new index).
					Slide slide = this.listener.activity.getSlideShowModel().getDocumentRef().holder.getSlide(newIndex);
					((SlideEditorMode) mode).showContent(slide);
					// A new slide has no found text yet, so the next button is turned off while
					// the search bar shows, and the found flag is cleared.
					if (mode.isFindMode()) {
						FinderView view = this.listener.activity.getFinderView();
						if (view != null) {
							if (view.isSearchBarShown()) {
								view.getNextButton().setEnabled(false);
							}
							view.setTextFinded(false);
						}
					}
				}
				if (mode.isFlowMode()) {
					SlideViewManager manager = this.listener.activity.getSlideViewManager();
					// The flow views keep pictures by slide id, so the position is mapped to an id
					// first; a slide is loaded only when its picture is not cached yet.
					int index = manager.getSlideIdAt(newIndex);
					if (!manager.hasPicture(index)) {
						manager.loadSlide(index, false);
					}
				}
				this.listener.activity.onSlideChanged(oldIndex, newIndex, this.event.isTransition(), this.event.isHorizontalDirection());
				this.listener.activity.updateControls();
				if (mode.isScribbleMode()) {
					((ScribbleSlideView) this.listener.activity.findViewById(R.id.drawLayer)).setSlideShapes(newIndex);
					this.listener.activity.updateScribbleState();
				}
				// Only setCurrentSlide sets this flag (an inserted, deleted or found slide), not
				// next or previous, so only those moves scroll the slide list.
				if (this.event.isShowSlideCount() && !mode.isFlowMode()) {
					this.listener.activity.scrollToSlide(newIndex);
				}
			} catch (Exception ex) {
				// A failure is printed and the remaining updates are skipped, so nothing is thrown
				// out of run on the UI thread.
				ex.printStackTrace();
			}
		}
	}
}
