/*
 * Deletes one slide from the open presentation, chosen by an optional "index" entry in the
 * ActionContext or else by the current position. Before removal it clears all comments. When the
 * activity is an editor, it records a DeleteSlideEdit inside a compound undo edit. It then fires a
 * DocumentChangeEvent and moves the current position.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.DeleteSlideEdit;

/**
 * Action to delete a slide.
 */
public final class DeleteSlideAction extends ShowAction {
	
	/**
	 * {@link DeleteSlideAction}'s constructor.
	 * 
	 * @param activity the ShowActivity that this Action reside in
	 */
	public DeleteSlideAction(ShowActivity activity, int actionID) {
		super(activity, R.id.delete_slide);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		
		int index = -1;
		// A missing context or a non-Integer "index" leaves -1, which the range check below
		// replaces with the current position.
		if(context != null){
			Object param = context.get("index");
			if(param instanceof Integer){
				index = (Integer) param;
			}
		}
		
        // remove all comment before deleting slide
        try {
        	// Failures while clearing comments are printed and ignored, so the slide is still
        	// deleted.
        	getActivity().getCommentManager().removeAllComments();
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
		ShowActivity activity = getActivity();
		ShowState state = activity.getSlideShowModel();
		DocumentHolder dh = state.getDocumentRef().holder;
		ShowDoc doc = dh.showDoc;
		int slideCount = dh.getSlideCount();

		if(index < 0 || index > slideCount -1){
			index = state.position; 
		}
		
		if(index < 0 || index >= slideCount){
			ShowLog.error("Failed to delete slide: Invalid index: " + index);
		} else {
		
			Slide slide = doc.getSlide(index);
	
			ShowUndoController undoController = null;
			if (activity instanceof ShowEditorActivity){
				undoController = ((ShowEditorActivity)activity).getUndoController();
				undoController.beginCompoundEdit();
				//UNDO---------------
				undoController.postEdit(new DeleteSlideEdit((ShowEditorActivity)activity, slide));
				//UNDO---------------
			}	
	
			doc.removeSlide(slide);
	                doc.getDrawingIDMap().unregister(slide);
			
			activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this, 2, index, slide));
			
			// slideCount is the count before deletion, so only deleting the last slide steps back.
			// With 5 slides, deleting index 4 moves to 3, while deleting index 2 stays at 2, which
			// now holds the former fourth slide. Deleting the only slide leaves -1.
			if(index >= slideCount-1){
				index--;
			}
			if(index != state.position){
				state.setCurrentSlide(index);
			}
			
			if(undoController != null){
				undoController.endCompoundEdit();
			}
		}

		return false;
	}
}
