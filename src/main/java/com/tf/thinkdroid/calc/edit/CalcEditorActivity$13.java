/*
 * Runnable that forwards a captured cell position and visibility flag to runUpdateCellSelection;
 * the constructor takes row before column and run passes them in that same order.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$13 implements Runnable {
  final CalcEditorActivity activity;
  final int column;
  final int row;
  final boolean visible;
  
  @Override public final void run(){
      CalcEditorActivity.runUpdateCellSelection(activity, row, column, visible);
  }
  CalcEditorActivity$13(CalcEditorActivity activity, int row, int column, boolean visible){
      super();
      this.activity = activity;
      this.row = row;
      this.column = column;
      this.visible = visible;
  }
}
