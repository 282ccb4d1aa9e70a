package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.OnCancelListener;

/**
 * Closes the editor's finder when the finder's cancel is pressed.
 */
final class CalcEditorActivity$31 implements OnCancelListener {
  final CalcEditorActivity activity;
  
  @Override public final void onCancel(){
      ((EditorPanelController) activity.getViewController()).setFinderVisible(false);
  }
  CalcEditorActivity$31(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
