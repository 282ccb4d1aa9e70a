package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import javax.swing.undo.CannotUndoException;

/**
 * The UNDO action: the last edit of the editor's undo controller is undone, as RedoAction redoes it.
 */
public final class UndoAction extends ShowAction {

  public UndoAction(ShowActivity activity, int actionNameId) {
    super(activity, actionNameId);
  }

  @Override
  protected void refreshSlide() {
    super.refreshSlide();
    ((ShowEditorActivity) getActivity()).getViewMode().onCreateView();
  }

  @Override
  protected boolean handleExtra(ActionContext context) {
    ShowEditorActivity showEditorActivity = (ShowEditorActivity) getActivity();
    ShowUndoController undoMan = showEditorActivity.getUndoController();
    // A text edit still being typed is closed first, so it is the one undone.
    undoMan.flushPendingEdit();
    undoMan.enabled = true;
    try {
      String originalName = undoMan.undoManager.getUndoPresentationName();
      undoMan.undoManager.undo();
      undoMan.refreshAfterEdit(originalName, undoMan.activity.getViewMode().getRootView());
    } catch (CannotUndoException cue) {
      TFLog.logSevere(TFLog.Category.SHOW, "can not UNDO\n" + cue.getMessage(), cue);
    }
    undoMan.enabled = false;
    // the frames follow the selected shapes the undo left on the slide
    showEditorActivity.getSlideShowModel().setSelection(showEditorActivity.getSelectedShapes(), true);

    SelectableRootView rootView = undoMan.activity.getViewMode().getRootView();
    if (rootView != null) {
      rootView.refreshLayout();
      undoMan.updateTextBounds();
      undoMan.activity.getViewMode().getTextController().refreshPosition();
    }
    undoMan.activity.onPresentationChanged(true);
    showEditorActivity.getEditorPopup().update();
    return true;
  }
}
