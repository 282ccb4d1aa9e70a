package com.tf.thinkdroid.calc.edit;

import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeList;

/**
 * Posted task that forwards drawing to runHandleShapeSelection on whatever thread runs it.
 */
final class CalcEditorActivity$11 implements Runnable {
  final CalcEditorActivity activity;
  final ShapeContainer drawing;
  
  @Override public final void run(){
      CalcEditorActivity.runHandleShapeSelection(activity, drawing);
  }
  CalcEditorActivity$11(CalcEditorActivity activity, ShapeContainer drawing){
      super();
      this.activity = activity;
      this.drawing = drawing;
  }
}
