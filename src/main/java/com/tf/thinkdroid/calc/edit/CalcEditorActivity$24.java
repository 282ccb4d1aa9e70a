/*
 * Runnable that completes the first display of an opened book: it focuses and refreshes the book
 * view, binds the book to the view controller, refreshes the shape or cell state, shows the
 * initial view, attaches the function wizard helper to previous and starts the controller. Timing
 * markers are written only in debug builds.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.base.BuildFlags;
import com.tf.base.measure.MeasureLog;
import com.tf.common.framework.context.ActivityContextUtils;

final class CalcEditorActivity$24 implements Runnable {
  final CalcEditorActivity activity;
  final CalcEditorActivity previous;
  
  @Override public final void run(){
      if (BuildFlags.isDebug())
          MeasureLog.log("INIT_OPEN", (new StringBuilder()).append(CalcEditorActivity.class.getName()).append(".initFirstViewWithModel.handler-start").toString());
      activity.focusBookView();
      activity.getEditorBookView().cellSelectionVisible = true;
      activity.getViewController().refresh();
      activity.getViewController().setBook(activity.getBook());
      activity.updateActionItems();
      if (BuildFlags.isDebug())
          MeasureLog.log("INIT_OPEN", (new StringBuilder()).append(CalcEditorActivity.class.getName()).append(".initFirstViewWithModel.refreshUIByActiveCell-start").toString());
      activity.refreshShapeOrCell();
      if (BuildFlags.isDebug())
          MeasureLog.log("INIT_OPEN", (new StringBuilder()).append(CalcEditorActivity.class.getName()).append(".initFirstViewWithModel.refreshUIByActiveCell-end").toString());
      final ActivityContextUtils contextUtils;
      contextUtils = ActivityContextUtils.from(activity.getBook());
      if (contextUtils != null && (contextUtils.isReadOnly() || contextUtils.isViewOnly()))
          activity.showInitialView();
      else
          activity.showInitialView();
      // initialLayoutDone makes the full-screen reset happen once per activity instance; later
      // runs of this task skip it.
      if (!activity.initialLayoutDone){
          activity.setFullScreenMode(false);
          activity.initialLayoutDone = true;
      }
      FunctionWizardHelper.attach(previous);
      // The controller is started last, after the book is bound to the view controller and the
      // initial view is shown.
      activity.getController().start();
      if (BuildFlags.isDebug())
          MeasureLog.log("INIT_OPEN", (new StringBuilder()).append(CalcEditorActivity.class.getName()).append(".initFirstViewWithModel.handler-end").toString());
  }
  CalcEditorActivity$24(CalcEditorActivity activity, CalcEditorActivity previous){
      super();
      this.activity = activity;
      this.previous = previous;
  }
}
