/*
 * Builds a popup row with an indented label and a checkbox on the right, and keeps the checkbox
 * and the base item's selected flag in step. A flag set before layout() is held by BaseItem and
 * copied into the checkbox when layout() builds it. After that, setSelected writes to both, and
 * isSelected reads the checkbox while it is shown. onPerformAction flips the box, runs the item's
 * action with no extras and then tells each ItemSelectedListener with position -1 and the item's
 * id.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.support.BaseItem;

import java.util.ArrayList;
import com.tf.thinkdroid.R;

public final class CheckItem
  extends BaseItem
  implements SpopupItem
{
  private CheckBox checkBox;
  private TextView label;
  private String text;
  /**
   * Integer resource read when the instance is created; layout() applies it to the label in sp.
   */
  private int textSize = mResources.getInteger(R.integer.spopup_item_text_size);
  /**
   * -1 makes layout() use the spopup_check_item_unit_width dimension as the indent unit.
   */
  private int itemWidth = -1;
  /**
   * Indent level: layout() makes the spacer before the label unitWidth * weight pixels wide, so 0
   * puts the label at the left padding and 2 with a 40px unit indents it by 80px.
   */
  public int weight = 0;
  
  public CheckItem(Context context, String text, int actionId)
  {
    super(context, actionId);
    this.text = text;
    this.mActionName = text;
  }
  
  /**
   * The box is flipped before onAction runs, and listeners are told only after the action.
   */
  protected final void onPerformAction()
  {
    if (this.checkBox.isChecked()) {
      this.checkBox.setChecked(false);
    } else {
      this.checkBox.setChecked(true);
    }
    onAction(null);
    if (this.mListeners != null)
    {
      for (ItemListener listener : (ArrayList<ItemListener>) this.mListeners) {
        if ((listener instanceof ItemSelectedListener)) {
          ((ItemSelectedListener)listener).onItemSelected(-1, this.mId);
        }
      }
    }
  }
  
  /**
   * The checkbox decides only while it exists and is on screen; before layout() or while hidden,
   * the flag stored by the base item is returned.
   */
  public final boolean isSelected()
  {
    if ((this.checkBox != null) && (this.checkBox.isShown())) {
      return this.checkBox.isChecked();
    }
    return super.isSelected();
  }
  
  /**
   * Runs after the base layout and fills mItemLayout with a relative container: a zero-height
   * spacer at the left, the checkbox pinned right and centred vertically, and the label placed
   * right of the spacer. checkBox and label are null until this has run.
   */
  public final void layout()
  {
    super.layout();
    int unitWidth;
    // Chooses the indent unit: the stored width if one was set, otherwise the dimension resource.
    if (this.itemWidth == -1) {
      unitWidth = mResources.getDimensionPixelSize(R.dimen.spopup_check_item_unit_width);
    } else {
      unitWidth = this.itemWidth;
    }
    View spacer = new View(this.mContext);
    LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(unitWidth * this.weight, LinearLayout.LayoutParams.WRAP_CONTENT);
    spacer.setLayoutParams(spacerLayoutParams);
    // The spacer needs an id because the label is placed RIGHT_OF it.
    spacer.setId(1984090114);
    int padding = mResources.getDimensionPixelSize(R.dimen.spopup_item_padding);
    RTLSupportRelativeLayout container = new RTLSupportRelativeLayout(this.mContext);
    container.setPaddingRelative(padding, 0, padding, 0);
    // The row is as tall as its label and box (the spacer takes no height): a row of the popup's
    // full height (-1) pushed the rows under it out of the popup.
    RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(unitWidth * this.weight, 0);
    spacerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    checkBoxParams.rightMargin = mResources.getDimensionPixelSize(R.dimen.spopup_check_item_checkbox_margin_right);
    this.checkBox = new CheckBox(this.mContext);
    this.checkBox.setButtonDrawable(mResources.getDrawable(R.drawable.spopup_check_item_checkbox));
    // the state given before the checkbox was built
    this.checkBox.setChecked(super.isSelected());
    container.addView(this.checkBox, checkBoxParams);
    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    this.mItemLayout.addView(container, containerParams);
    this.checkBox.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        CheckItem.this.checkBox.toggle();
        CheckItem.this.performAction();
      }
    });
    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    labelParams.addRule(RelativeLayout.RIGHT_OF, spacer.getId());
    int level = this.weight;
    this.label = new TextView(this.mContext);
    this.label.setText(this.text);
    this.label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    // The size follows the user's font scale.
    this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
    this.label.setTextColor(mResources.getColor(R.color.spopup_item_text_color));
    // Two lines with an end ellipsis, so a long label wraps once and is then cut off.
    this.label.setLines(2);
    this.label.setEllipsize(TextUtils.TruncateAt.END);
    container.addView(spacer, spacerParams);
    container.addView(this.label, labelParams);
  }
  
  /**
   * Stores the flag in the base item and, once layout() has built the checkbox, mirrors it there
   * too; a flag set earlier is picked up when layout() builds the box.
   */
  public final void setSelected(boolean selected)
  {
    super.setSelected(selected);
    if (this.checkBox != null) {
      this.checkBox.setChecked(selected);
    }
  }
  
  /**
   * The checkbox is enabled or disabled only while it is shown; the base item gets the flag in
   * either case.
   */
  public final void setSingleEnabled(boolean enabled)
  {
    if ((this.checkBox != null) && (this.checkBox.isShown())) {
      this.checkBox.setEnabled(enabled);
    }
    super.setSingleEnabled(enabled);
  }
}
