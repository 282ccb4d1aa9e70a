/*
 * Inserts a copy of the current slide right after it and makes the copy current. The copy gets a
 * new slide ID and is added to the document inside a compound undo edit holding an
 * InsertSlideEdit. A DocumentChangeEvent then announces the insertion.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.SlideCopier;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.InsertSlideEdit;

/**
 * A class that implements InsertSlideAction.
 */
public final class InsertSlideAction extends ShowAction {

	/**
	 * {@link InsertSlideAction}'s constructor.
	 * 
	 * @param activity the ShowEditorActivity that this Action reside in
	 */
	public InsertSlideAction(ShowEditorActivity activity, int actionId) {
		super(activity, R.id.insert_slide);
	}

	/**
	 * Handles the action.
	 * 
	 * @param context the ActionContext of this Action
	 */
	@Override
	protected final boolean handleExtra(ActionContext context) {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		ShowState state = activity.getSlideShowModel();
		DocumentHolder holder = state.getDocumentRef().holder;
		ShowDoc document = holder.showDoc;
		
		int curIndex = state.position;
		Slide curSlide = state.getCurrentSlide();

		int newIndex = curIndex + 1;
		// An unloaded slide has its content loaded first, so the copy is not empty as well.
		if (curSlide.empty) {
			curSlide.loadContent();
		}
		
		ShowUndoController undoManager = null;
		undoManager = activity.getUndoController();

		undoManager.beginCompoundEdit();

		final Slide insertedSlide = SlideCopier.copy(document, curSlide);
		// Zeroing the copied ID before assignSlideId gives the copy its own ID instead of the
		// source's; sourceIndex is kept and modified is set.
		insertedSlide.slideId = 0;
		
		insertedSlide.assignSlideId();
		insertedSlide.updateLayout();
		insertedSlide.sourceIndex = curSlide.sourceIndex;
		insertedSlide.modified = true;
		
		document.addSlideAt(insertedSlide, newIndex);
		
		//UNDO---------------
		undoManager.postEdit(new InsertSlideEdit(activity, insertedSlide, newIndex));
		//UNDO---------------
		
		undoManager.endCompoundEdit();
		
		// With position 2 the copy goes to index 3, the event reports index 3, and the current
		// slide moves there.
		if(newIndex >= 0) {
			activity = (ShowEditorActivity) getActivity();
			state = activity.getSlideShowModel();
			holder = state.getDocumentRef().holder;
			Slide slide = holder.getSlide(newIndex);
			activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this, 1, newIndex, slide));
			if(newIndex != state.position){
				state.setCurrentSlide(newIndex);
			}
		}
		return false;
	}

}
