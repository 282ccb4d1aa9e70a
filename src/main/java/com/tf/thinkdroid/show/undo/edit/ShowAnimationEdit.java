/*
 * Undo entry for a change of one slide's animation timing; undo and redo set the whole old or new
 * SlideTiming on the slide at slideIndex. applyTiming then rebuilds the editor's animation list
 * and its popup list, but only while the popup shows the timing item. Each popup entry's listener
 * calls removeAnimation, which removes that entry from the editor's list, updates the selection
 * and reapplies the animations. The constructor refreshes only the popup; it does not set the
 * slide's timing.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingInfoParser;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.undo.SUndoableEdit;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;
import com.tf.thinkdroid.spopup.v2.item.ItemSelectListener;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;

import java.util.ArrayList;
import java.util.LinkedList;
import com.tf.thinkdroid.R;

/**
 * Animation 관련 Undo/Redo를 위한 클래스
 */
public class ShowAnimationEdit extends SUndoableEdit {

    /**
     * The two timings are kept whole and swapped as objects; no copy is made here.
     */
    private SlideTiming oldTiming;
    private SlideTiming newTiming;
    private int slideIndex;
    /**
     * Set by applyTiming when the popup is showing. It stays null otherwise, which is why
     * removeAnimation checks it before use.
     */
    private AnimationListItem timingListItem = null;

    public ShowAnimationEdit(ShowEditorActivity activity, int index, SlideTiming oldTiming, SlideTiming newTiming){
        super(activity);
        this.slideIndex = index;
        this.oldTiming = oldTiming;
        this.newTiming = newTiming;
        
        // Only the popup list is refreshed here; the timing on the slide is not touched.
        applyTiming(this.newTiming);
    }
    
	/**
	 * 애니메이션 팝업 아이템의 리스트를 업데이트함
	 * @param timing 애니메이션 타이밍
	 */
    private void applyTiming(SlideTiming timing) {
    	// The popup is rebuilt only when its current item is the one stored at depthIds[7].
    	// Otherwise the method does nothing, and animations is not updated either.
    	int timingItemId = ((ShowEditorActivity)this.activity).depthIds[7];
		PopupManager popupManager = ((ShowEditorActivity) this.activity).getSpopupManager();
		if (popupManager.getCurrentItemId() == timingItemId) {
			Slide slide = this.activity.getCurrentSlide();
			LinkedList<AnimationInfo> animationInfoList = new LinkedList<AnimationInfo>();
			ShapeContainer drawingDocument = this.activity.getDrawingDocument();
			// A null timing leaves the list empty, so the editor's animations and the popup list
			// end up cleared. The timing is parsed against the activity's current slide.
			if(timing != null) {
				 SlideTimingInfoParser parser = new SlideTimingInfoParser(timing, slide);
				 animationInfoList = parser.getAnimationInfos();
			} 
			// The editor's list is kept (it is final) and takes the slide's animations.
			((ShowEditorActivity) this.activity).animations.clear();
			((ShowEditorActivity) this.activity).animations.addAll(animationInfoList);
			// From here on the loop reads the editor's own list. The positions handed to the
			// listeners therefore match what removeAnimation removes from.
			animationInfoList = ((ShowEditorActivity) this.activity).animations;
			final PopupItemList timingList = popupManager.getItemList(popupManager.getCurrentItemId());
			// The play items are enabled only when the slide's drawing document holds at least one
			// shape.
			boolean enabled = drawingDocument.getShapeCount() > 0;
			// play items and the timing list of the animation popup
			timingList.setItemEnabled(R.id.show_menu_animation_item_1, enabled);
			timingList.setItemEnabled(R.id.show_menu_animation_item_2, enabled);
			timingListItem = (AnimationListItem)timingList.findItem(R.id.show_action_select_animation);
			// The old entries are removed before the list is rebuilt from animationInfoList.
			timingListItem.clear();
			ArrayList<Integer> selected = new ArrayList<Integer>();
			for (int i = 0; i < animationInfoList.size(); i++) {
				// Each label is built from the animation's type ID and name. Every entry is added
				// with its boolean argument set to true and gets a listener that receives the
				// entry's position.
				timingListItem.addItem(ShowShapeUtils.getAnimationLabel((ShowEditorActivity)this.activity, 
				    animationInfoList.get(i).getType().getId(), animationInfoList.get(i).getName()), true, new ItemSelectListener(){
                        @Override
                        public final void onItemSelected(int i) {
                            // Removes by list position from pendingShapes, and the slide's
                            // timing then plays the rest.
                            ShowAnimationEdit.this.removeAnimation(i);
                        }
				    });
				// Entry i is marked selected when its shape ID matches a shape on the slide. With
				// animations on shapes 5 and 9 and only shape 5 present, selected is [0].
				for(int j = 0; j < drawingDocument.getShapeCount(); j++) {
					if(drawingDocument.getShape(j).getShapeID() == animationInfoList.get(i).getShapeID()) {
						selected.add(i);
					}
				}
			}
			timingListItem.setSelected(selected);
	    }
	}
   
    @Override
    public final void undo() {
        super.undo();

        // The slide's timing is set before the popup is refreshed.
        this.getDocument().getSlide(slideIndex).setTiming(oldTiming);
        applyTiming(oldTiming);
    }
    
    /**
     * Index must be between 0 and size - 1; otherwise this returns false and changes nothing. The
     * selection is recomputed the same way as in applyTiming, and applyAnimations is called after
     * the removal.
     */
    public final boolean removeAnimation(int index) {
        LinkedList<AnimationInfo> animationInfoList = ((ShowEditorActivity)this.activity).animations;
        if(index <= (animationInfoList.size() - 1) && (index >= 0)) {
            animationInfoList.remove(index);
            ShapeContainer drawingDocument = this.activity.getDrawingDocument();
            ArrayList<Integer> selected = new ArrayList<Integer>();
            for (int i = 0; i < animationInfoList.size(); i++) {
                for(int j = 0; j < drawingDocument.getShapeCount(); j++) {
                    if(drawingDocument.getShape(j).getShapeID() == animationInfoList.get(i).getShapeID()) {
                        selected.add(i);
                    }
                }
            }
            if (timingListItem != null) {
                timingListItem.setSelected(selected);
            }
            ((ShowEditorActivity) this.activity).applyAnimations();
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public final void redo() {
        super.redo();

        // As in undo, the slide's timing is set before the popup is rebuilt.
        this.getDocument().getSlide(slideIndex).setTiming(newTiming);
        applyTiming(newTiming);
    }

    @Override
    public final void release() {
        super.release();
        // Only the two timings are cleared; slideIndex and timingListItem stay.
        this.oldTiming = null;
        this.newTiming = null;
    }
}
