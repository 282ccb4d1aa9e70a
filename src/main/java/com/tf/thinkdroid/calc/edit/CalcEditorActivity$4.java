package com.tf.thinkdroid.calc.edit;

import android.view.View;

final class CalcEditorActivity$4 implements android.view.View.OnClickListener {
  final CalcEditorActivity activity;
  
  @Override public final void onClick(View view){
      // Ignored while chart data is selected. Otherwise cell editing is finished before the action runs on
      // the book view.
      if (!activity.getEditorBookView().isChartDataSelectionMode()){
          activity.finishCellEdit();
          activity.getAction(R.id.calc_edit_auto_sum).onClick(activity.getEditorBookView());
      }
  }
  CalcEditorActivity$4(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
