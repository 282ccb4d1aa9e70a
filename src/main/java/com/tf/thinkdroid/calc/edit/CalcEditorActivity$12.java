package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.FinderView;

/**
 * Clears the finder by passing null as its find keyword when run.
 */
final class CalcEditorActivity$12 implements Runnable {
  final CalcEditorActivity activity;
  final FinderView view;
  
  @Override public final void run(){
      view.setFindKeywordText(null);
  }
  CalcEditorActivity$12(CalcEditorActivity activity, FinderView view){
      super();
      this.activity = activity;
      this.view = view;
  }
}
