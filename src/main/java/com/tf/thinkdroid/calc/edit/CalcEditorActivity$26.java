package com.tf.thinkdroid.calc.edit;

import android.view.View;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;

final class CalcEditorActivity$26 implements Runnable {
  final CalcEditorActivity activity;
  final IShape shape;
  
  /**
   * Closes the popup and focuses the root before the shape editor becomes visible and takes
   * focus.
   */
  @Override public final void run(){
      ((EditorPanelController) activity.getViewController()).dismissSpopup();
      activity.findViewById(R.id.calc_edit_view_content).requestFocus();
      final CalcShapeEditTextView view;
      view = activity.shapeEditView;
      view.setDisableExtractUI(false);
      view.shape = shape;
      view.beginEdit();
      view.setVisibility(View.VISIBLE);
      view.requestFocus();
      activity.updateOverlayer();
      // Disables four popup items after editing starts. Editor views are then reset and
      // runSetEditMode is called with true.
      ((EditorPanelController) activity.getViewController()).setTabFlag(R.id.calc_edit_undo, false);
      ((EditorPanelController) activity.getViewController()).setTabFlag(R.id.calc_edit_redo, false);
      ((EditorPanelController) activity.getViewController()).setTabFlag(R.id.calc_edit_cell_menu, false);
      ((EditorPanelController) activity.getViewController()).setTabFlag(R.id.calc_edit_format_tab, false);
      EditUtils.resetEditorViews(activity);
      CalcEditorActivity.runSetEditMode(activity, true);
  }
  CalcEditorActivity$26(CalcEditorActivity activity, IShape shape){
      super();
      this.activity = activity;
      this.shape = shape;
  }
}
