package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;

/**
 * Posted task that updates the shape edit view's bounds on the thread that runs it.
 */
final class CalcEditorActivity$27 implements Runnable {
  final CalcEditorActivity activity;
  final CalcShapeEditTextView view;
  
  @Override public final void run(){
      view.updateBounds();
  }
  CalcEditorActivity$27(CalcEditorActivity activity, CalcShapeEditTextView view){
      super();
      this.activity = activity;
      this.view = view;
  }
}
