package com.tf.thinkdroid.calc.edit;

import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeList;

/**
 * Posted task that forwards drawing to access$4300 on whatever thread runs it.
 */
final class CalcEditorActivity$11 implements Runnable {
  final CalcEditorActivity activity;
  final ShapeContainer drawing;
  
  @Override public final void run(){
      CalcEditorActivity.runHandleShapeSelection(activity, drawing);
  }
  CalcEditorActivity$11(CalcEditorActivity calceditoractivity, ShapeContainer shapecontainer){
      super();
      this.activity = calceditoractivity;
      drawing = shapecontainer;
  }
}
