/*
 * Responds to a pick in the animation selection list. It highlights every row whose animation
 * targets the same shape as the row at the list's current index, and selects that shape on the
 * slide. It reads the editor's shared pending-animations list, using the list item's current index
 * as an index into it. It does nothing when that list is empty.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;

import java.util.ArrayList;
import java.util.LinkedList;

public final class SelectAnimationAction extends ShowAction {

    public SelectAnimationAction(ShowEditorActivity brtActivity, int actionId) {
        super(brtActivity, R.id.show_action_select_animation);
    }
    

    /**
     * @see ShowAction#handleExtra(ActionContext)
     */
    @Override
    protected final boolean handleExtra(ActionContext extra) {
        ShowEditorActivity shapes = (ShowEditorActivity) getActivity();
        LinkedList pendingShapes = shapes.animations;
        
        // An empty pending list leaves the popup and the slide selection untouched.
        if (pendingShapes.size() > 0) {
            PopupManager shapePopupManager= shapes.getSpopupManager();
            AnimationListItem listPopup = (AnimationListItem)shapePopupManager.getTab(shapes.depthIds[7]).findItem(R.id.show_action_select_animation);

            // The list item's current index is used directly as the pending-list index.
            AnimationInfo curAnimationInfo = (AnimationInfo)pendingShapes.get(listPopup.getCurrentIndex());
            ArrayList<Integer> selectedList = new ArrayList<Integer>();
            for(int idx = 0; idx < pendingShapes.size(); idx++){
                // Matches by shape ID. For example, entries for shapes A, B, A with current index
                // 0 select rows 0 and 2.
                if(curAnimationInfo.getShapeID() == ((AnimationInfo)pendingShapes.get(idx)).getShapeID()){
                    selectedList.add(idx);
                }
            }
            listPopup.setSelected(selectedList);
            ArrayList<Long> shapeIdList = new ArrayList<Long>();
            shapeIdList.add(curAnimationInfo.getShapeID());
            // Selects only the one shape that the current entry targets, by its ID.
            shapes.getSlideShowModel().selectShapes(shapeIdList, true);
        }
    
        // Returns false whether or not anything was selected.
        return false;
    }
}
