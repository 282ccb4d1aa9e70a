/*
 * Runnable that asks six controllers, looked up by index, to update, then refreshes the action bar
 * and action items, and finally sets edit mode to the opposite of viewerMode.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$15 implements Runnable {
  final CalcEditorActivity activity;
  
  @Override public final void run(){
      activity.getController().get(13).update();
      activity.getController().get(7).update();
      activity.getController().get(8).update();
      activity.getController().get(9).update();
      activity.getController().get(5).update();
      activity.getController().get(6).update();
      activity.getActionbarManager().refresh();
      activity.updateActionItems();
      activity.setEditMode(!activity.viewerMode);
  }
  CalcEditorActivity$15(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
