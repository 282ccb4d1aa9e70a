/*
 * Inserts a grid item shape on the current slide. The chosen item index arrives as an intent
 * extra, GridItemFactory builds the shape, and the inherited insertion flow places it. In
 * full-screen mode the editor popup is closed after an insert that refreshes.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.drawing.edit.GridItemFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Action for inserting grid items.
 * 
 *
 */
public final class GridItemAction extends InsertDrawingAction {

  public GridItemAction(ShowEditorActivity context, int id) {
    // The id argument is ignored, and the action always registers as show_action_grid_item.
    super(context, R.id.show_action_grid_item);
  }

  @Override
  protected final ShapeContainer getSelectionFromIntent(Intent intent) {
    Slide slide = ((ShowEditorActivity)getActivity()).getSlideShowModel().getCurrentSlide();
    // A missing extra gives -1, and when the factory returns no shape the selection stays null.
    int idx = intent.getIntExtra("selectedGridItem", -1);
    // Slide content is loaded before the factory builds a shape on it.
    slide.loadContent();
    IShape shape = GridItemFactory.createGridItem(slide, idx);
    ShapeRange selection = null;
    if (shape != null) {
      selection = new ShapeRange();
      selection.add(shape);
    }

    return selection;
  }

  @Override
  protected final boolean performAndRefresh(ActionContext actionContext) {
    boolean isRefresh = super.performAndRefresh(actionContext);
    ShowEditorActivity activity = (ShowEditorActivity)getActivity();
    // The popup closes only if the inherited insert reported a refresh and the activity is in full
    // screen.
    if (isRefresh && activity.isFullScreen()) {
      activity.getEditorPopup().dismiss();
    }

    return isRefresh;
  }

  @Override
  public final void onClick(View v) {
    ActionContext actionContext = new ActionContext();
    // A click runs the action with a fresh, empty ActionContext.
    action(actionContext);
  }

}
