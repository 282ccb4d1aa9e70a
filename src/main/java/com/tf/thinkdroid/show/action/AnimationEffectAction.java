/*
 * Adds entrance or exit animation entries to the editor's shared pending-animations list, one
 * entry per shape in the drawing document, and keeps the animation selection list item in step
 * with that list. When no effect was picked, handleExtra only opens the effects popup. Otherwise
 * it reads the picked effect's index from the popup list item, builds an AnimationInfo for each
 * shape, adds one selection row per shape, and calls applyAnimations if anything was added.
 * removeAnimation drops one entry by index, reselects the remaining entries of the document's
 * first shape in the list item stored by handleExtra, and reapplies. Subclasses set tabIndex
 * before delegating to handleExtra, because handleExtra uses it to index depthIds.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.ShapeContainer;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;
import com.tf.thinkdroid.spopup.v2.item.ItemSelectListener;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Base action that adds the chosen animation effect to the selected shapes.
 */
public class AnimationEffectAction extends ShowAction {

    /**
     * Selection list item from the popup tab at depthIds[7]. handleExtra sets it when an effect is
     * picked, and removeAnimation uses it, so it is null until a pick has been handled.
     */
    private AnimationListItem selectionItem = null;

    /**
     * Index into the editor's depthIds. It is -1 until a subclass sets it before calling
     * handleExtra, and depthIds[-1] would throw.
     */
    protected int tabIndex = -1;


    public AnimationEffectAction(ShowEditorActivity brtActivity, int actionId) {
        super(brtActivity, actionId);
    }

    /**
     * Removes the animation at the given index from the pending animations.
     * 
     * @param select item index
     */
    public final boolean removeAnimation(int select) {
        boolean change = false;

        LinkedList pendingShapes = ((ShowEditorActivity)getActivity()).animations;
        // Indexes outside 0..size-1 leave the list untouched and return false. For example, with 3
        // pending animations, select 3 is ignored.
        if (select <= pendingShapes.size()-1 && select >= 0) {
            pendingShapes.remove(select);

            ShapeContainer dDoc = getActivity().getDrawingDocument();
            // Only the document's first shape is considered. A null or empty document gives null,
            // which leaves selectedList empty.
            com.tf.drawing.IShape selectedShape = dDoc != null && dDoc.getShapeCount() > 0 ? dDoc.getShape(0) : null;
            ArrayList<Integer> selectedList = new ArrayList<Integer>();
            // Indexes are taken after the removal, so they point into the shortened list.
            for (int idx = 0; idx < pendingShapes.size(); idx++) {
                
                if (selectedShape != null && selectedShape.getShapeID() == ((AnimationInfo)pendingShapes.get(idx)).getShapeID()) {
                    selectedList.add(idx);
                }
            }
            
            if(selectionItem!= null) {
                selectionItem.setSelected(selectedList);            }
            
            // Reported as a change only after a real removal. The remaining list is then reapplied
            // to the slide.
            change = true;
            ((ShowEditorActivity) getActivity()).applyAnimations();
        }
        return change;
    }
    

    /**
     * @see ShowAction#handleExtra(ActionContext)
     */
    @Override
    protected boolean handleExtra(ActionContext extra) {
        ShowEditorActivity editor = (ShowEditorActivity) getActivity();
        // Run from the menu, with no effect picked: the effects to pick from show.
        if (getExtraSelected(extra) == null) {
            editor.getEditorPopup().showAnimations(editor.depthIds[tabIndex]);
            return false;
        }
        PopupManager shapePopupManager = editor.getSpopupManager();
        LinkedList pendingShapes = editor.animations; 
        ShapeContainer dDoc = editor.getDrawingDocument();
                
        int action;
        int index = 0;
        String method = "";
        
        action = editor.depthIds[tabIndex];
        
        // The picked effect's position in the list item is the index used later for both the name
        // array and the type array of the chosen kind.
        AnimationListItem listPopup = (AnimationListItem)shapePopupManager.getPopup(action).findItem(getActionID());
        selectionItem = (AnimationListItem)shapePopupManager.getTab(editor.depthIds[7]).findItem(R.id.show_action_select_animation);
        index =listPopup.getCurrentIndex();
        
        // Any other action ID leaves method empty and animationInfo null, so selection rows are
        // still added but no animation is stored.
        if(getActionID() == R.id.show_action_entrance_animation) {
            method = AnimationEffects.entranceNames[index];
        } else if(getActionID() == R.id.show_action_exit_animation) {
            method = AnimationEffects.exitNames[index];
        }
        
        // Size before adding. New rows start at this index, and the size is compared with it at
        // the end to decide whether to apply.
        int currentAnimationCount = pendingShapes.size();
        
        // One entry per shape. For example, with 2 existing animations and 3 shapes, rows 2, 3 and
        // 4 are added and the current index ends at 4.
        for (int idx = 0; idx < dDoc.getShapeCount(); idx++) {
            selectionItem.addItem(method, true,  new ItemSelectListener() {
                
                @Override
                public void onItemSelected(int item) {
                    // removeAnimation treats the picked row index as an index into the pending
                    // list.
                    removeAnimation(item);
                }
            });
            
            selectionItem.setCurrentIndex(currentAnimationCount+idx);
            
            // create shape animation info 
            com.tf.drawing.IShape dShape = dDoc.getShape(idx);

            AnimationInfo animationInfo = null;
            if(getActionID() == R.id.show_action_entrance_animation) {
                Entrance entran = Entrance.of(AnimationEffects.entranceTypes[index]);
                animationInfo = new AnimationInfo(AnimationEffectType.Entrance, entran.getPresetValue());
                animationInfo.setEffectProperty(Entrance.effectPropertyOf(entran));
            } else if(getActionID() == R.id.show_action_exit_animation) {
                Exit exit = Exit.of(AnimationEffects.exitTypes[index]);
                animationInfo = new AnimationInfo(AnimationEffectType.Exit, exit.getPresetValue());
                animationInfo.setEffectProperty(Exit.effectPropertyOf(exit));
            } 
            
            if(animationInfo  != null) {
                // The Change Font presets run until the end of the slide, and every other preset
                // is set to Fast.
                if(animationInfo.getPresetClass() == AnimationEffectType.Emphasis && 
                        (animationInfo.getPresetID()  == Emphasis.Change_Font.getPresetID() || animationInfo.getPresetID()  == Emphasis.Change_Font_Style.getPresetID())) {
                    animationInfo.setSpeed(AnimationInfoSpeed.UntilEndOfSlide);
                } else {
                    animationInfo.setSpeed(AnimationInfoSpeed.Fast);
                }
                
                // Colour typewriter presets take their effect property from the current slide,
                // replacing the one set from the preset.
                if((animationInfo.getPresetClass() == AnimationEffectType.Entrance && animationInfo.getPresetID()==Entrance.Color_Typewriter.getPresetID()) 
                        || (animationInfo.getPresetClass() == AnimationEffectType.Exit && animationInfo.getPresetID()==Exit.Color_Typewriter.getPresetID())) {
                    animationInfo.setEffectProperty(editor.getCurrentSlide().getEffectProperty());
                }
                
                animationInfo.setShapeID(dShape.getShapeID());

                // The group ID is one more than that of the last pending entry for the same shape,
                // or 0 if there is none. For example, existing groups 0 then 1 give 2.
                long groupID = 0;
                for ( Object animationInfoObject : pendingShapes) {
                    AnimationInfo tmpAnimationInfo =  (AnimationInfo)animationInfoObject;
                    if (tmpAnimationInfo.getShapeID() == dShape.getShapeID()) {
                        groupID = tmpAnimationInfo.getGroupID() + 1;                        
                    }
                }
                animationInfo.setGroupID(groupID);
                
                // The first shape of the pass keeps its default node type, and each later shape
                // starts with the previous one.
                if(idx > 0) {
                    animationInfo.setNodeType(AnimationInfoNodeType.WithPrevious);
                }
                
                // A media call is triggered by its own shape, and Play starts after the previous
                // one.
                if(animationInfo.getPresetClass() == AnimationEffectType.MediaCall) {
                    animationInfo.setTriggerShape(dShape);
                    if(animationInfo.getPresetID() == MediaCall.Play.getPresetID()) {
                        animationInfo.setNodeType(AnimationInfoNodeType.AfterPrevious);
                    }
                }
                
                pendingShapes.add(animationInfo);
            }
        }
        
        // The effects, when picked from, close back to the slide's animations.
        if (shapePopupManager.getCurrentId() == action) {
            shapePopupManager.showList(editor.depthIds[7]);
        }
        // Applies only if at least one entry was added in this pass.
        if (pendingShapes.size() > currentAnimationCount) {
            editor.applyAnimations();
        }

        return false;
    }
}
