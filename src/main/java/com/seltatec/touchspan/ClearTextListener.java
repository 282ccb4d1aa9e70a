/*
 * Click handler for the clear icon: it empties the activity's edit text, focuses the field, and
 * hands the input method manager to SoftInputUtils.showSoftInputSafely. Emptying the text fires
 * the field's text watcher, which marks the edit as modified.
 */
package com.seltatec.touchspan;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputUtils;

class ClearTextListener implements android.view.View.OnClickListener {
  final TouchSpanActivity activity;

  ClearTextListener(TouchSpanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.editText.setText("");
    activity.editText.requestFocus();
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    SoftInputUtils.showSoftInputSafely(imm, activity.editText, 0, null);
  }
}
