/*
 * Undo entry for deleting one slide. undo puts the slide back at its old index, re-adds it to its
 * drawing ID clusters and fires a change event of type 1. redo removes it again with its clusters
 * and fires type 2. Both then move the view to the affected position.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class DeleteSlideEdit extends SUndoableEdit {

    private Slide slide;
    private int index;
    private int[] clusterNumbers;

    /**
     * The index and cluster numbers are read from the document here, so the edit must be built
     * while the slide is still in it.
     */
    public DeleteSlideEdit(ShowEditorActivity activity, Slide slide) {
        super(activity);
        this.slide = slide;
        this.index = this.getDocument().indexOfSlide(slide);

        this.clusterNumbers = this.getDocument().getDrawingIDMap().getClusterNumbers(slide);
    }

    @Override
    public final void undo() {
        super.undo();

        this.getDocument().insertSlide(this.slide, this.index);
        // Each cluster number recorded at construction gets the slide back.
        for (int i = 0; i < this.clusterNumbers.length; i++) {
            this.getDocument().getDrawingIDMap().addToCluster(Integer.valueOf(this.clusterNumbers[i]), this.slide);
        }

        int docIndex = this.index;
        // Type 1 is used for inserting a slide and type 2 for removing one, here and in
        // InsertSlideEdit.
        this.activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this, 1, docIndex, this.slide));

        if(docIndex != this.activity.getSlideShowModel().position){
            this.activity.getSlideShowModel().setCurrentSlide(docIndex);
        }else{
            this.activity.getSlideShowModel().reload(null, true);
        }
    }

    @Override
    public final void redo() {
        super.redo();
		
		// The count is taken before removal, so the slide's old last index is oldSize - 1.
		int oldSize = this.getDocument().getSlideCount();

		this.getDocument().removeSlide(this.slide);
		this.getDocument().getDrawingIDMap().removeFromClusters(this.slide);

		int index = this.index;
		this.activity.getSlideShowModel().fireDocumentChanged(new DocumentChangeEvent(this, 2, index, this.slide));
		
		/*
		 * 맨 마지막 슬라이드인 경우에는 index를 감소해서 현재 화면에서 보이고 있는 슬라이드를 선택 시킨다.
		 * 아닌 경우에는 삭제하는 슬라이드가 item modfifie event를 발생 시켜서 현재 화면에서 보이고 있는 슬라이드가
		 * 바뀌기 때문에 현재 슬라이드를 재선택하게 한다.
		 */
		
		if(index >= oldSize -1) {
		    // With 5 slides, removing index 4 gives 4 >= 4, and slide 3, the new last one, is
		    // shown. Removing index 2 keeps index 2, which now holds the slide that followed.
		    index--;;
		}
		
		// When the target is already the model's position, setCurrentSlide is replaced by a reload
		// in place.
		if(index != this.activity.getSlideShowModel().position){
			this.activity.getSlideShowModel().setCurrentSlide(index);
		}else{
			this.activity.getSlideShowModel().reload(null, true);
		}
    }
    
    @Override
    public final void release() {
        // Only the slide is dropped; the index and cluster numbers stay.
        super.release();
        this.slide = null;
    }
}
