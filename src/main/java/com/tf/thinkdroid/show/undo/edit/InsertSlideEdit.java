/*
 * Undo entry for inserting one slide at insertIndex; it mirrors DeleteSlideEdit. undo removes the
 * slide and its drawing ID clusters, fires a change event of type 2 and picks a neighbouring slide
 * to show. redo inserts the slide at insertIndex again, restores its clusters, fires type 1 and
 * shows it.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class InsertSlideEdit extends SUndoableEdit {
	
	private Slide slide;
	private int insertIndex;

    private int[] clusterNumbers;
	
    public InsertSlideEdit(ShowEditorActivity activity, Slide slide, int insertIndex) {
		super(activity);
	    this.slide = slide;
	    this.insertIndex = insertIndex;
	    
        // Records the clusters the slide belongs to when the edit is built; redo uses them to
        // restore the slide's cluster entries.
        this.clusterNumbers = this.getDocument().getDrawingIDMap().getClusterNumbers(slide);
	}
	
	@Override
	public final void undo() {
		super.undo(); 

		// The count includes the slide about to be removed.
		int oldSize = this.getDocument().getSlideCount();

        this.getDocument().removeSlide(this.slide);
        this.getDocument().getDrawingIDMap().removeFromClusters(this.slide);

        int index = this.insertIndex;
        this.activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this, 2, index, this.slide));

        /*
         * 맨 마지막 슬라이드인 경우에는 index를 감소해서 현재 화면에서 보이고 있는 슬라이드를 선택 시킨다.
         * 아닌 경우에는 삭제하는 슬라이드가 item modfifie event를 발생 시켜서 현재 화면에서 보이고 있는 슬라이드가
         * 바뀌기 때문에 현재 슬라이드를 재선택하게 한다.
         */
        
        if(index >= oldSize -1) {
            // After inserting at index 5 of 6 slides, undo removes it and shows index 4, the new
            // last slide. Undoing an insert at index 1 keeps index 1, which now holds the slide
            // that followed.
            index--;;
        }
        
        // A reload replaces setCurrentSlide when the target is already current.
        if(index != this.activity.getSlideShowModel().position){
            this.activity.getSlideShowModel().setCurrentSlide(index);
        }else{
            this.activity.getSlideShowModel().reload(null, true);
        }

	}
	@Override
	public final void redo() {
		super.redo(); 
		
		// The index stored at construction is used again, so the slide returns to the same place.
		this.getDocument().insertSlide(this.slide, this.insertIndex);
        for (int i = 0; i < this.clusterNumbers.length; i++) {
            this.getDocument().getDrawingIDMap().addToCluster(Integer.valueOf(this.clusterNumbers[i]), this.slide);
        }
		
		int docIndex = this.insertIndex;
		// The event carries the insert index and the slide, as in DeleteSlideEdit.undo.
		this.activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this, 1, docIndex, this.slide));

		if(docIndex != this.activity.getSlideShowModel().position){
			this.activity.getSlideShowModel().setCurrentSlide(docIndex);
		}else{
			this.activity.getSlideShowModel().reload(null, true);
		}
	}
    
    @Override
    public final void release() {
        super.release();
        this.slide = null;
    }
}
