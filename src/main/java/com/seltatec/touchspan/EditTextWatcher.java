/*
 * Text watcher on the edit field that marks the edit as modified and redraws the preview after
 * each change. When FontTextUtils reports that the current family needs conversion, the text goes
 * through convertText before the preview is built.
 */
package com.seltatec.touchspan;

import android.text.Editable;
import android.text.TextWatcher;

import com.tf.thinkdroid.common.util.FontTextUtils;

class EditTextWatcher implements TextWatcher {
  final TouchSpanActivity activity;

  EditTextWatcher(TouchSpanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {
    CharSequence normal = FontTextUtils.needsTextConversion(activity.format.familyName)
        ? FontTextUtils.convertText(s) : s;
    activity.previewStyle(normal.toString());
    activity.modified = true;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
