package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.OnCancelListener;

/**
 * Forwards the finder's cancel event to the activity's onFinderCancel.
 */
final class CalcEditorActivity$31 implements OnCancelListener {
  final CalcEditorActivity activity;
  
  @Override public final void onCancel(){
      activity.onFinderCancel();
  }
  CalcEditorActivity$31(CalcEditorActivity calceditoractivity){
      super();
      this.activity = calceditoractivity;
  }
}
