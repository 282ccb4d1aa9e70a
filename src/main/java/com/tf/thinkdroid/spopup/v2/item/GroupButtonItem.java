package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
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

  public GroupButtonItem(Context paramContext, int paramInt1, int paramInt2) {
    this(paramContext, paramInt1, paramInt2, -1);
  }

  /**
   * paramInt1 is the icon drawable and paramInt2 goes to the superclass; actionId stays -1.
   */
  private GroupButtonItem(Context paramContext, int paramInt1, int paramInt2, int paramInt4) {
    super(paramContext, paramInt2);
    this.context = paramContext;
    this.resources = this.context.getResources();
    this.actionId = -1;
    this.iconRes = paramInt1;
  }

  /**
   * paramInt3 becomes actionId. paramString is passed to the superclass and also used as the
   * button's content description.
   */
  public GroupButtonItem(Context paramContext, int paramInt1, int paramInt2, int paramInt3, String paramString) {
    super(paramContext, paramString, paramInt2);
    this.context = paramContext;
    this.resources = this.context.getResources();
    this.actionId = paramInt3;
    this.iconRes = paramInt1;
    this.contentDesc = paramString;
  }

  public GroupButtonItem(Context paramContext, int paramInt1, int paramInt2, String paramString) {
    this(paramContext, paramInt1, paramInt2, -1, paramString);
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
        // A long press only plays haptic feedback (0 is the long-press constant). It is consumed,
        // so no click follows.
        view.performHapticFeedback(0);
        return true;
      }
    };
    this.buttonView.setOnLongClickListener(longClickListener);
    super.layout();
  }

  @Override
  public final void setSelected(boolean paramBoolean) {
    super.setSelected(paramBoolean);
    if (this.buttonView != null) {
      this.buttonView.setSelected(paramBoolean);
    }

  }

  @Override
  public final void setSingleEnabled(boolean paramBoolean) {
    if (this.buttonView != null) {
      this.buttonView.setEnabled(paramBoolean);
      if (paramBoolean) {
        this.buttonView.setAlpha(1.0F);
      } else {
        // Disabled buttons are drawn at 45% opacity.
        this.buttonView.setAlpha(0.45F);
      }
    }

    super.setSingleEnabled(paramBoolean);
  }
}
