/*
 * Reacts to comment change events from the document by moving the slide show to the affected
 * slide, updating the selected comment and opening or refreshing the comment editor. Events of
 * type 11 are read only while the activity's flow state is not busy; the inner change type then
 * picks one of three paths. Change type 1 selects the event's comment and, for a user action,
 * shows the editor, deferring it further when the view is not fitted. Change type 2 syncs the
 * selection with the event's selected comment, and change type 3 with flag 65536 refreshes the
 * text of an editor already open on that comment. Any exception is printed and swallowed, so a
 * failing event never reaches the sender.
 */
package com.tf.thinkdroid.show.comment;

import android.view.View;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

public final class CommentChangeListener implements DocumentChangeListener {
	ShowActivity activity;
	
	public CommentChangeListener(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDocumentChanged(DocumentChangeEvent event) {
		try {
			switch (event.getType()) {
			case 11:
				// A busy flow state drops the event entirely, so no slide change, selection or
				// editor update happens for it later either.
				if (activity.getFlowState().busy) {
					return;
				}
				CommentChangeEvent commentEvent = event.getCommentChangeEvent();
				switch (commentEvent.getChangeType()) {
				case 1: {
					final ShowState state = activity.getSlideShowModel();
					if (state == null) {
						break;
					}

					if (!ShowPreferences.isAnimationEnabled(activity)) {
						ShowPreferences.setDefaultEnabled(activity, true);
						activity.reloadConfiguration();
					}

					final ShowComment comment = commentEvent.getComment();
					// Only a flag value of zero counts as a user action; any other value still
					// navigates and selects but never opens the editor.
					final boolean isUserAction = commentEvent.getChangeFlags() == 0;
					final Runnable showEditor = new Runnable() {
						@Override
						public final void run() {
							activity.getCommentManager().commentEditor.show();
						}
					};
					// The slide index is looked up in the comment's own document, and the current
					// slide is switched only when it differs from the shown position.
					final int slideIndex = comment.slide.doc.indexOfSlide(comment.slide);
					if (slideIndex != state.position) {
						state.setCurrentSlide(slideIndex);
					}
					state.selectComment(comment.getUniqueKey(), true);
					if (!isUserAction) {
						break;
					}

					// While zooming, the editor is shown once the canvas has settled
					boolean isAnimated = false;
					// When the view is not fitted, the editor is posted twice, first to the
					// activity handler and then onto the canvas view's queue, so it opens later
					// than a single post would; if either view is missing it falls back to the
					// single post below.
					if (!activity.getFlowController().isFitted()) {
						final View canvasView = activity.findViewById(R.id.show_canvas_view);
						SlideView slideView = activity.getSlideView(slideIndex);
						if (canvasView != null && slideView != null) {
							final float zoom = slideView.getZoom();

							activity.postToHandler(new Runnable() {
								@Override
								public final void run() {
									canvasView.post(showEditor);
								}
							});
							isAnimated = true;
						}
					}
					
					if (!isAnimated) {
						activity.postToHandler(showEditor);
					}
					break;
				}
				case 2: {
					final ShowState state = activity.getSlideShowModel();
					if (state == null) {
						break;
					}
					// The selected comment wins; without one, the event's comment is used only to
					// find the slide, and the selection is cleared by selecting key 0.
					ShowComment comment = commentEvent.getSelectedComment();
					Slide slide = null;
					if (comment != null) {
						slide = comment.slide;
						state.selectComment(comment.getUniqueKey(), true);
					} else {
						comment = commentEvent.getComment();
						if (comment != null) {
							slide = comment.slide;
						}
						state.selectComment(0L, true);
					}
					if (slide != null) {
						int slideIndex = slide.doc.indexOfSlide(slide);
						if (slideIndex != state.position) {
							state.setCurrentSlide(slideIndex);
						}
					}
					break;
				}
				case 3: {
					switch (commentEvent.getChangeFlags()) {
					case 65536:
						ShowComment comment = commentEvent.getComment();
						CommentBubble commentManager = activity.getCommentManager();
						// The editor is refreshed only while editing and only when the event
						// carries the very instance the bubble has selected; equal copies do not
						// match.
						if (commentManager.editing && comment != null && comment == commentManager.selectedComment) {
							commentManager.dateView.setText(comment.getDateString());
							commentManager.commentEditor.setText(comment.getComment());
						}
						break;
					}
					break;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
