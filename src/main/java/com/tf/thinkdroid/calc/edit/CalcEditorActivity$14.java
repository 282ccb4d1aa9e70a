/*
 * Runnable that enables or disables one action item by id: the action bar entry is changed and
 * refreshed only when an action bar manager exists, while the panel's tab flag is always set.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$14 implements Runnable {
  final boolean enabled;
  final int itemId;
  final CalcEditorActivity activity;
  
  @Override public final void run(){
      if (activity.getActionbarManager() != null){
          activity.getActionbarManager().setItemEnabled(itemId, enabled);
          activity.getActionbarManager().refresh();
      }
      ((EditorPanelController) activity.getViewController()).setTabFlag(itemId, enabled);
  }
  CalcEditorActivity$14(CalcEditorActivity activity, int itemId, boolean enabled){
      super();
      this.activity = activity;
      this.itemId = itemId;
      this.enabled = enabled;
  }
}
