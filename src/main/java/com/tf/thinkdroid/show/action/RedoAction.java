/*
 * Redoes the last undone edit through the editor's undo controller, then refreshes the layout,
 * text bounds, presentation state and editor popup. refreshSlide adds a rebuild of the view mode's
 * view to the inherited refresh.
 */
package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import javax.swing.undo.CannotRedoException;

/**
 * The REDO action.
 */
public final class RedoAction extends ShowAction {

  /**
   * @param activity the show activity
   * @param actionNameId not used
   */
  public RedoAction(ShowActivity activity, int actionNameId) {
    super(activity, R.id.show_action_redo);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void refreshSlide() {
    super.refreshSlide();

    ShowEditorActivity showActivity = (ShowEditorActivity) getActivity();

    showActivity.getViewMode().onCreateView();

  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean handleExtra(ActionContext context) {

    ShowEditorActivity showEditorActivity = (ShowEditorActivity) getActivity();

    ShowUndoController undoMan = showEditorActivity.getUndoController();
    // The controller is enabled only around the redo, and disabled again even when
    // CannotRedoException is caught.
    undoMan.enabled = true;
    try {
      // The name is read before redo, while the edit is still on the redo side, and is passed to
      // refreshAfterEdit.
      String originalName = undoMan.undoManager.getRedoPresentationName();
      undoMan.undoManager.redo();
      undoMan.refreshAfterEdit(originalName, undoMan.activity.getViewMode().getRootView());
    } catch (CannotRedoException cre) {
      TFLog.logSevere(TFLog.Category.SHOW, "can not REDO\n" + cre.getMessage(), cre);
    }
    undoMan.enabled = false;

    SelectableRootView rootView = undoMan.activity.getViewMode().getRootView();
    // The layout, text bounds and text position are refreshed only when a root view exists.
    if (rootView != null) {
      rootView.refreshLayout();
      undoMan.updateTextBounds();
      undoMan.activity.getViewMode().getTextController().refreshPosition();
    }
    undoMan.activity.onPresentationChanged(true);

    // Outside text editing, all shapes are selected after the redo.
    if (!getActivity().getViewMode().isEditing()) {
      selectAllShapes();
    }

    showEditorActivity.getEditorPopup().update();

    return true;
  }

}
