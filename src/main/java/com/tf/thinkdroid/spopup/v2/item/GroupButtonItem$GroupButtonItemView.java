/*
 * An ImageButton built for a GroupButtonItem: at construction it passes the item's icon drawable
 * and action name to LabeledIcon.show, takes its background from ColorUtil, and sizes itself as a
 * square. The two getters return the item's actionId and mActionId.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tf.thinkdroid.spopup.v2.util.ColorUtil;
import com.tf.thinkdroid.spopup.v2.item.support.LabeledIcon;
import com.tf.thinkdroid.R;

public class GroupButtonItem$GroupButtonItemView extends ImageButton {
  final GroupButtonItem item;

  public GroupButtonItem$GroupButtonItemView(GroupButtonItem item, Context paramContext) {
    super(paramContext);
    this.item = item;
    // The padding dimension is truncated to whole pixels and used below as both width and height.
    int i = (int) this.item.resources.getDimension(R.dimen.spopup_group_button_padding);
    Resources res = this.item.resources;
    LabeledIcon.show(this, res.getDrawable(this.item.iconRes), this.item.mActionName);
    Context context = this.item.context;
    this.setBackgroundResource(ColorUtil.getButtonBackground());
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(i, i);
    this.setLayoutParams(layoutParams);
  }

  public final int getActionId() {
    return this.item.actionId;
  }

  public final int getItemActionId() {
    return this.item.mActionId;
  }
}
