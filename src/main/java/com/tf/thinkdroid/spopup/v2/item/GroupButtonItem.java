package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * A button item whose view exists only after layout. Before that, isSelected and setSelected use
 * only the superclass state, and setSingleEnabled updates only the superclass.
 */
public final class GroupButtonItem extends ActionItem {
  public int actionId;
  Context context;
  private GroupButtonItem$GroupButtonItemView buttonView = null;
  int iconRes = -1;
  Resources resources;
  private String contentDesc;

  public GroupButtonItem(Context context, int iconRes, int id) {
    this(context, iconRes, id, -1);
  }

  /**
   * iconRes is the icon drawable and id goes to the superclass; actionId stays -1.
   */
  private GroupButtonItem(Context context, int iconRes, int id, int ignoredActionId) {
    super(context, id);
    this.context = context;
    this.resources = this.context.getResources();
    this.actionId = -1;
    this.iconRes = iconRes;
  }

  /**
   * actionId is kept as given. actionName is passed to the superclass and also used as the
   * button's content description.
   */
  public GroupButtonItem(Context context, int iconRes, int id, int actionId, String actionName) {
    super(context, actionName, id);
    this.context = context;
    this.resources = this.context.getResources();
    this.actionId = actionId;
    this.iconRes = iconRes;
    this.contentDesc = actionName;
  }

  public GroupButtonItem(Context context, int iconRes, int id, String actionName) {
    this(context, iconRes, id, -1, actionName);
  }

  @Override
  public final View getView() {
    return this.buttonView;
  }

  @Override
  public final boolean isSelected() {
    boolean selected;
    if (this.buttonView != null) {
      selected = this.buttonView.isSelected();
    } else {
      selected = super.isSelected();
    }

    return selected;
  }

  @Override
  public final void layout() {
    this.buttonView = new GroupButtonItem$GroupButtonItemView(this, this.context);
    this.buttonView.setContentDescription(this.contentDesc);
    // the state given before the button was made
    this.buttonView.setSelected(super.isSelected());

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View view) {
        // A long press only plays the long-press haptic feedback. It is consumed,
        // so no click follows.
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        return true;
      }
    };
    this.buttonView.setOnLongClickListener(longClickListener);
    super.layout();
  }

  @Override
  public final void setSelected(boolean selected) {
    super.setSelected(selected);
    if (this.buttonView != null) {
      this.buttonView.setSelected(selected);
    }

  }

  @Override
  public final void setSingleEnabled(boolean enabled) {
    if (this.buttonView != null) {
      this.buttonView.setEnabled(enabled);
      if (enabled) {
        this.buttonView.setAlpha(1.0F);
      } else {
        // Disabled buttons are drawn at 45% opacity.
        this.buttonView.setAlpha(0.45F);
      }
    }

    super.setSingleEnabled(enabled);
  }
}
