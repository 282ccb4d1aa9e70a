/*
 * Runnable that shows or hides the calc_edit_editor_001a action bar item; it calls setItemVisible
 * and refresh only when the item's current state differs from visible, so repeated runs with the
 * same value do nothing.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.ActionBarManager;

final class CalcEditorActivity$9 implements Runnable {
  final CalcEditorActivity activity;
  final ActionBarManager panel;
  final boolean visible;
  
  @Override public final void run(){
      if (panel.getItemState(R.id.calc_edit_editor_001a).booleanValue() != visible){
          panel.setItemVisible(R.id.calc_edit_editor_001a, visible);
          panel.refresh();
      }
  }
  CalcEditorActivity$9(CalcEditorActivity activity, ActionBarManager panel, boolean visible){
      super();
      this.activity = activity;
      this.panel = panel;
      this.visible = visible;
  }
}
