/*
 * Undo entry for moving one slide from fromIndex to toIndex. undo and redo each insert srcSlide at
 * a target index and fire a change event of type 4 that carries the slide's present index, the
 * insert index and the slide. The insert index is one higher when the target lies after the
 * slide's present place. Moving slide 1 to 3, redo inserts at 4 and undo inserts at 1; moving
 * slide 3 to 1, redo inserts at 1 and undo inserts at 4. Afterwards the view shows the slide's
 * final index.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class MoveSlideEdit extends SUndoableEdit {

	private Slide srcSlide;
	private int fromIndex;
	private int toIndex;

	public MoveSlideEdit(ShowEditorActivity activity, Slide srcSlide, int fromIndex, int toIndex){
		super(activity);
		this.srcSlide = srcSlide;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	@Override
	public final void undo() {
		super.undo();
		
		this.activity.getSlideShowModel().getDocumentRef().holder.showDoc.insertSlide(this.srcSlide, fromIndex > toIndex ? fromIndex + 1 : fromIndex);
		// the strip and the views follow the slide, as they follow the drag that moved it
		this.activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this, 4, toIndex, fromIndex > toIndex ? fromIndex + 1 : fromIndex, srcSlide));

		// The reload covers the case where the slide's final index is already the current
		// position.
		if(this.fromIndex != this.activity.getSlideShowModel().position){
			this.activity.getSlideShowModel().setCurrentSlide(this.fromIndex);
		}else{
			this.activity.getSlideShowModel().reload(null, true);
		}
		
	}

	@Override
	public final void redo() {
		super.redo();

		this.activity.getSlideShowModel().getDocumentRef().holder.showDoc.insertSlide(this.srcSlide, toIndex > fromIndex ? toIndex + 1 : toIndex);
		this.activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this, 4, fromIndex, toIndex > fromIndex ? toIndex + 1 : toIndex, srcSlide));

		// As in undo, the view ends on the slide's new index, toIndex here.
		if(this.toIndex != this.activity.getSlideShowModel().position){
			this.activity.getSlideShowModel().setCurrentSlide(this.toIndex);
		}else{
			this.activity.getSlideShowModel().reload(null, true);
		}
	}
    
    @Override
    public final void release() {
        // Only the slide is dropped; the indices stay.
        super.release();
        this.srcSlide = null;
    }
}
