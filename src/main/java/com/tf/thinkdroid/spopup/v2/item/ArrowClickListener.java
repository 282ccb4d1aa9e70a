/*
 * Handles clicks on the arrow half of a two-part item. A click while the arrow is selected clears
 * both halves' backgrounds and the container's selection. Any other click highlights the arrow,
 * marks the arrow selected and the left half not, and tells each ItemSelectedListener of the owner
 * with position -1 and the owner's id.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

import java.util.ArrayList;
import com.tf.thinkdroid.R;

final class ArrowClickListener implements View.OnClickListener {
  final TwoPartItem owner;

  ArrowClickListener(TwoPartItem owner2) {
      this.owner = owner2;
  }
  
  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  public final void onClick(View v) {
    // Listeners hear only the selecting click, never the clearing one.
    if (owner.mArrowContainer.isSelected()) { // deselected state
        owner.mArrowContainer.setBackgroundResource(0);
        owner.mLeftViewContainer.setBackgroundResource(0);
        owner.mTwoPartContainerLayout.setSelected(false);
    } else { // selected state
        owner.mArrowContainer.setBackgroundResource(R.drawable.spopup_two_part_arrow_background);
        owner.mLeftViewContainer.setBackgroundResource(0);
        owner.mTwoPartContainerLayout.setSelected(true);
        owner.mArrowContainer.setSelected(true);
        owner.mLeftViewContainer.setSelected(false);

        if (owner.mListeners != null) {
          for (ItemListener l : (ArrayList<ItemListener>) owner.mListeners)
            if (l instanceof ItemSelectedListener)
              ((ItemSelectedListener)l).onItemSelected(-1, owner.mId);
        }
    }
  }
}
