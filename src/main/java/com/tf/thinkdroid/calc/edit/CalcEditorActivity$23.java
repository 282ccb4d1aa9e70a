/*
 * Finder clear listener that forwards each clear event straight to the activity's onFinderClear
 * and keeps no state of its own.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.OnClearListener;

final class CalcEditorActivity$23 implements OnClearListener {
  final CalcEditorActivity activity;
  
  @Override public final void onClear(){
      activity.onFinderClear();
  }
  CalcEditorActivity$23(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
