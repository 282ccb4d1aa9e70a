/*
 * Builds a popup item with two single-line text fields side by side, joined by a " & " label, each
 * asking the keyboard to start in numeric mode. layout() creates the view tree and releaseLayout()
 * drops it. isLayouted() reports which of these states holds, and getView() returns null until
 * layout() has run. A shared focus listener records whichever field last gained focus. A detach
 * listener uses that record to close the soft keyboard when the popup content leaves its window.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.R;

public final class DualInputItem extends ItemContainer implements
    ActionItem2 {
  /**
   * Used to build every view, read resources and get the input method service; the detach fallback
   * casts it to Activity, so that path throws if it is any other kind of Context.
   */
  Context context;

  EditText firstInput;
  EditText secondInput;
  private TextView separatorLabel;
  /**
   * Null until either field first gains focus, and not cleared when focus is lost, so it keeps the
   * last focused field.
   */
  View focusedView;

  private LinearLayout rootLayout;

  @Override
  public final ItemContainer createChildContainer(ActionItem item) {
    // This item never opens a nested container.
    return null;
  }

  /** The item runs the action of its id. */
  @Override
  public final int getActionId() {
    return getId();
  }

  @Override
  public final View getView() {
    return rootLayout;
  }

  @Override
  public final void releaseLayout() {
    rootLayout = null;
  }

  @Override
  public final boolean isLayouted() {
    return rootLayout != null;
  }

  @Override
  public final void layout() {
    rootLayout = new LinearLayout(context);
    rootLayout.setOrientation(LinearLayout.HORIZONTAL);
    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));

    // The integer resource is applied in scaled pixels, so a value of 16 gives 16sp text.
    int textSize =
        context.getResources().getInteger(R.integer.spopup_item_text_size);
    int textColor = context.getResources().getColor(R.color.spopup_item_text_color);

    firstInput = new EditText(context);
    firstInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    firstInput.setTextColor(textColor);
    // This is only a hint to the keyboard about its starting mode; the field's input type is not
    // restricted, so any text can still be typed.
    firstInput.setPrivateImeOptions("defaultInputmode=numeric");
    firstInput.setSingleLine(true);
    LayoutParams firstInputLP =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Both fields get weight 1, so they split the width the label leaves over equally.
    firstInputLP.weight = 1;
    rootLayout.addView(firstInput, firstInputLP);

    separatorLabel = new TextView(context);
    separatorLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    separatorLabel.setTextColor(textColor);
    separatorLabel.setText(" & ");
    rootLayout.addView(separatorLabel, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    secondInput = new EditText(context);
    secondInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    secondInput.setTextColor(textColor);
    secondInput.setPrivateImeOptions("defaultInputmode=numeric");
    secondInput.setSingleLine(true);
    LayoutParams secondInputLP =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    secondInputLP.weight = 1;
    rootLayout.addView(secondInput, secondInputLP);

    // Hide the soft keyboard once the popup content is detached.
    rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

      @Override
      public void onViewDetachedFromWindow(View v) {
        InputMethodManager imm =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard for the last focused field first; otherwise, if any input method is
        // active, it uses the activity's current focus and skips the call when nothing is focused.
        if (imm.isActive(focusedView)) {
          imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } else if (imm.isActive()) {
          View currentFocus = ((Activity) context).getCurrentFocus();
          if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
          }
        }
      }

      @Override
      public void onViewAttachedToWindow(View v) {}
    });

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Focus loss is ignored, so the field that had focus stays recorded for the detach
        // listener.
        if (hasFocus) {
          focusedView = v;
        }
      }
    };

    firstInput.setOnFocusChangeListener(focusChangeListener);
    secondInput.setOnFocusChangeListener(focusChangeListener);
  }
}
