/*
 * Builds a popup row with a label above a Spinner and uses the spinner's position as the item's
 * selection. The adapter may be given before layout(): setAdapter keeps it in a field until
 * layout() creates the spinner and hands it over. After layout(), adapters go straight to the
 * spinner. setSelected passes a position to the spinner only once it exists. getSelected reports
 * the spinner's position as an Integer, or 0 before the spinner is built.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.support.BaseItem;
import com.tf.thinkdroid.R;

public final class SpinnerItem
  extends BaseItem
{
  private SpinnerAdapter adapter;
  private TextView label;
  private Spinner spinner;
  private String text;
  private int textSize = mResources.getInteger(R.integer.spopup_item_text_size);
  
  /**
   * The actionId argument is not passed on; the base item always gets -1.
   */
  public SpinnerItem(Context context, String text, int actionId)
  {
    super(context, -1);
    this.text = text;
  }
  
  public final void setAdapter(SpinnerAdapter spinnerAdapter)
  {
    // Before layout() there is no spinner, so the adapter is kept for layout() to apply.
    if (this.spinner == null)
    {
      this.adapter = spinnerAdapter;
      return;
    }
    this.spinner.setAdapter(spinnerAdapter);
  }
  
  public final Object getSelected()
  {
    if (this.spinner != null) {
      // Spinner returns -1 (INVALID_POSITION) when it has no selection, for example with an empty
      // adapter.
      return Integer.valueOf(this.spinner.getSelectedItemPosition());
    }
    return Integer.valueOf(0);
  }
  
  /**
   * Sets the base flags before super.layout() runs. The base layout supplies mItemLayout, which
   * this method then fills with a vertical container.
   */
  public final void layout()
  {
    this.mCustomLayout = true;
    this.mFocusable = false;
    super.layout();
    int padding = mResources.getDimensionPixelSize(R.dimen.spopup_item_padding);
    LinearLayout container = new RTLSupportLinearLayout(this.mContext);
    // VERTICAL puts the label above the spinner.
    container.setOrientation(LinearLayout.VERTICAL);
    // The row has a fixed total height: the label takes its own fixed height, and the spinner
    // wraps its content below it.
    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mResources.getDimensionPixelSize(R.dimen.spopup_spinner_item_height)));
    container.setPaddingRelative(padding, 0, padding, 0);
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mResources.getDimensionPixelSize(R.dimen.spopup_spinner_item_label_height));
    this.label = new TextView(this.mContext);
    this.label.setText(this.text);
    this.label.setGravity(Gravity.CENTER_VERTICAL);
    this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
    this.label.setTextColor(mResources.getColor(R.color.spopup_item_text_color));
    this.label.setSingleLine(true);
    // With a repeat limit of -1, the marquee scrolls an over-long label without end, though
    // TextView runs it only while the label is selected or focused.
    this.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    this.label.setMarqueeRepeatLimit(-1);
    container.addView(this.label, labelParams);
    LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.spinner = new Spinner(this.mContext);
    // The label text doubles as the spinner's and the row's accessibility description.
    this.spinner.setContentDescription(this.text);
    this.spinner.setPaddingRelative(0, 0, mResources.getDimensionPixelSize(R.dimen.spopup_spinner_item_spinner_padding_end), 0);
    container.addView(this.spinner, spinnerParams);
    // Hands over an adapter given before layout(); this is null if none was set.
    this.spinner.setAdapter(this.adapter);
    this.mItemLayout.addView(container);
    this.mItemLayout.setContentDescription(this.text);
    // The outer row is kept non-focusable, matching the mFocusable flag set above.
    this.mItemLayout.setFocusable(false);
  }
  
  /**
   * The selection must be an Integer position; any other non-null type throws ClassCastException
   * at the cast.
   */
  public final void setSelected(Object selected)
  {
    super.setSelected(selected);
    if ((this.spinner != null) && (selected != null)) {
      this.spinner.setSelection(((Integer)selected).intValue());
    }
  }
}
