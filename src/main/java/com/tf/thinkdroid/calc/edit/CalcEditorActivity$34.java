/*
 * Click listener that runs the sheet-tab action with a null argument, whichever view was clicked.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

final class CalcEditorActivity$34 implements android.view.View.OnClickListener {
  final CalcEditorActivity activity;
  
  @Override public final void onClick(View view){
      activity.getAction(R.id.calc_edit_sheet_tab).action(null);
  }
  CalcEditorActivity$34(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
