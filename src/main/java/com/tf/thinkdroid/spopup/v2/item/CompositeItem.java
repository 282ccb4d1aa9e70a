/*
 * Combines three children into one horizontal stepper row: a BooleanItem, a NumberGalleryItem and
 * a second BooleanItem, taken by index in the order addChild added them. layout() passes this
 * container's listeners to each child, lays the child out and adds its view to the row. It then
 * wires the outer children's clicks to decrease or increase the gallery, passing the clicked
 * child's action id. isLayouted reports whether a row currently exists, and releaseLayout drops
 * it. findContainer and getSubItem always return null.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

import java.util.ArrayList;
import com.tf.thinkdroid.R;

public final class CompositeItem extends ItemContainer implements ActionItem2 {

    /**
     * The id argument is never stored. actionId is first set to -1 and then to 1, so getActionId
     * returns 1 for every instance.
     */
    public CompositeItem(Context context, int id) {
    	this.actionId = -1;
        this.context = context;
        resources = context.getResources();
        this.actionId = 1;
        children = new ArrayList();
    }
    
    public final ItemContainer findContainer(ActionItem actionItem) {
        return null;
    }
    
    /**
     * Searches the children linearly in insertion order and returns the first one whose action id
     * matches. It returns null when nothing matches or the list is empty.
     */
    public final ActionItem2 findChild(int actionId) {
        ActionItem2 actionItem2;
        int i = 0;
        while (true) {
            if (i < this.children.size()) {
                if (((ActionItem2) this.children.get(i)).getActionId() == actionId) {
                    actionItem2 = (ActionItem2) this.children.get(i);
                    break;
                }
                i++;
            } else {
                actionItem2 = null;
                break;
            }
        }
        return actionItem2;
    }

    public final void addChild(ActionItem2 actionitem)
    {
        children.add(actionitem);
    }

    public final int getActionId()
    {
        return actionId;
    }

    public final View getView()
    {
        return linearLayout;
    }

    public final boolean isLayouted()
    {
        return linearLayout != null;
    }

    public final ActionItem2 getSubItem(int i)
    {
        return null;
    }

    /**
     * Each call builds a new row and replaces any earlier one. Children 0, 1 and 2 must exist and
     * be BooleanItem, NumberGalleryItem and BooleanItem, otherwise the casts or get calls throw.
     */
    public final void layout()
    {
        linearLayout = new RTLSupportLinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setBackgroundResource(R.drawable.spopup_stepper_background);
        firstItem = (BooleanItem)children.get(0);
        handoverListenerTo(firstItem);
        firstItem.layout();
        linearLayout.addView(firstItem.getView());
        // This listener is set after the child's own layout(), so it replaces any click listener
        // that layout attached to the same view.
        firstItem.getView().setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view)
            {
            	// galleryItem is read when the click happens; it is assigned below, before
            	// layout() returns.
            	galleryItem.decrease(firstItem.getActionId());
            }

		});
        galleryItem = (NumberGalleryItem)children.get(1);
        handoverListenerTo(galleryItem);
        galleryItem.layout();
        linearLayout.addView(galleryItem.getView());
        lastItem = (BooleanItem)children.get(2);
        handoverListenerTo(lastItem);
        lastItem.layout();
        linearLayout.addView(lastItem.getView());
        lastItem.getView().setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view)
            {
            	galleryItem.increase(lastItem.getActionId());
            }

		});
        // In a mirrored layout the first and last children swap their end backgrounds.
        if(RtlUtils.isRtlContext(context) && RtlUtils.isRtlLayoutForced(context)) {
	        // The children stay in index order, so index 0 is still firstItem, which calls
	        // decrease; only its background and spoken description change.
	        linearLayout.getChildAt(0).setBackgroundResource(ColorUtil.getRightBackground());
	        linearLayout.getChildAt(0).setContentDescription(resources.getString(R.string.spopup_increase));
	        linearLayout.getChildAt(2).setBackgroundResource(ColorUtil.getLeftBackground());
	        linearLayout.getChildAt(2).setContentDescription(resources.getString(R.string.spopup_decrease));
        } else {
	        linearLayout.getChildAt(0).setBackgroundResource(ColorUtil.getLeftBackground());
	        linearLayout.getChildAt(0).setContentDescription(resources.getString(R.string.spopup_decrease));
	        linearLayout.getChildAt(2).setBackgroundResource(ColorUtil.getRightBackground());
	        linearLayout.getChildAt(2).setContentDescription(resources.getString(R.string.spopup_increase));
        }
    }

    /**
     * Only the row reference is cleared, so isLayouted turns false. The child fields and the
     * children list are kept, so a later layout() can rebuild the row.
     */
    public final void releaseLayout()
    {
        linearLayout = null;
    }

    private Context context;
    private int actionId;
    private ArrayList children;
    private Resources resources;
    private RTLSupportLinearLayout linearLayout;
    /**
     * These are package-private and stay null until layout() runs; the click listeners above read
     * them.
     */
    NumberGalleryItem galleryItem;
    BooleanItem firstItem;
    BooleanItem lastItem;
}
