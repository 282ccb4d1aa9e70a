/*
 * Handles clicks on the left (icon) half of a two-part item. It first updates the highlight and
 * selection state of both halves, then applies the owner's current value according to mItemType.
 * Colour items put the value under SELECTED_COLOR_ITEM and pass it to the activity's changeColor.
 * Grid items put it under SELECTED_GRID_ITEM and hand it to the activity's ActionPerformer. List
 * items run the action of the held ToggleItem or ActionItem3. The action part runs on every click,
 * whether it selects or clears.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.util.StatusBarHelper;
import com.tf.thinkdroid.R;

final class IconClickListener implements View.OnClickListener {
	final TwoPartItem owner;

	IconClickListener(TwoPartItem owner2) {
		this.owner = owner2;
	}

	public final void onClick(View v) {  
      	  // The selected branch highlights the left container and clears the arrow's background
      	  // and selection.
      	  if(owner.mIcon.isSelected()){ // deselected state
      		  owner.mLeftViewContainer.setBackgroundResource(0);
      		  owner.mArrowContainer.setBackgroundResource(0);
      		  owner.mTwoPartContainerLayout.setSelected(false);
      	  } else { // selected state
      		  owner.mLeftViewContainer.setBackgroundResource(R.drawable.spopup_two_part_left_background);
      		  owner.mArrowContainer.setBackgroundResource(0);
      		  owner.mTwoPartContainerLayout.setSelected(true);
      		  owner.mLeftViewContainer.setSelected(true);
      		  owner.mArrowContainer.setSelected(false);
      	  }
      	  Intent intent = new Intent();
      	  // The intent carries the value for the colour and grid branches; the list branch builds
      	  // its own extras.
      	  if(owner.mItemType == TwoPartItem.COLOR_ITEM){
      		  intent.putExtra(TwoPartItem.SELECTED_COLOR_ITEM, owner.mValue);
      		  Activity activity = (Activity)owner.mContext;
      		  if(activity != null && activity instanceof ActionFrameWorkActivity) {
      			  ((ActionFrameWorkActivity)activity).changeColor(owner.mActionId, -1, intent);
      		  }
      	  } else if(owner.mItemType == TwoPartItem.GRID_ITEM){
      		  intent.putExtra(TwoPartItem.SELECTED_GRID_ITEM, owner.mValue);
      		  // This branch casts the context straight to ActionFrameWorkActivity, so it requires
      		  // one; the action runs only if that activity returns a performer.
      		  ActionPerformer performer = ((ActionFrameWorkActivity)owner.mContext).getActionPerformer();
      		  if(performer != null) {
      			  performer.performActionWithExtras((ActionFrameWorkActivity)owner.mContext, owner.getActionId(), intent);
      		  }
      	  } else if(owner.mItemType == TwoPartItem.LIST_ITEM){
      	      if(owner.mObject instanceof ToggleItem){
      	    	  // A toggle that holds a value runs the owner's action id, with the value turned
      	    	  // into extras by StatusBarHelper. A toggle without a value runs its own action
      	    	  // id with no extras.
      	    	  if(((ToggleItem)owner.mObject).hasValue()){
      	    		  ActionItem.onAction(owner.mContext, owner.mActionId, StatusBarHelper.toExtras(((ToggleItem)owner.mObject).getValue()));
            	  } else {
            		  ActionItem.onAction(owner.mContext, ((ToggleItem)owner.mObject).getActionId(), null);
            	  }
      	      } else if(owner.mObject instanceof ActionItem3){
      	    	  ActionItem.onAction(owner.mContext, ((ActionItem3)owner.mObject).getActionId(), null);
      	      }
      	  }
      }
}
