/*
 * Inserts a chart on the current slide. If findPlaceholder returns a shape, the chart is placed at
 * that shape's bounds, takes its resolve parent and replaces it, all in one compound slide undo
 * step. Otherwise the chart gets default bounds computed from the slide size, and the undo manager
 * is handed to ChartInsertHelper. In both cases the editor popup closes, the slide reloads and the
 * action finishes.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.show.util.LocaleHelper;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.ShowShapeUtil;
import com.tf.thinkdroid.calcchart.ChartInsertHelper;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowState;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Action for inserting ppt chart.
 * 
 *
 */
public final class InsertChartAction extends InsertDrawingAction {

  public InsertChartAction(ShowEditorActivity context, int id) {
    // The id argument is ignored in favor of show_action_insert_chart.
    super(context, R.id.show_action_insert_chart);
  }

  @Override
  protected final ShapeContainer getSelectionFromIntent(Intent intent) {      
    // No selection comes from an intent, because action is overridden to build the chart directly.
    return null;
  }

  @Override
  public final void action(ActionContext action) {
    
    ShowEditorActivity editor = (ShowEditorActivity)this.getActivity();
    DrawingUndoManager undoManager = editor.getUndoController().slideUndoHandler;
    ShowState state = editor.getSlideShowModel();
    DrawingContainer container = state.getCurrentSlide();
    IShape maxShape = ShowShapeUtil.findPlaceholder((Slide)container , 10);
    
    if (maxShape != null) {
      // the new chart takes the place of the found shape
      undoManager.beginCompound();

      // The bounds are copied from the placeholder before the placeholder is removed.
      RectangularBounds bounds = new RectangularBounds(ShapeUtils.getBounds(maxShape));

      // No undo manager is passed here, unlike the other branch, so the compound opened above is
      // the undo record.
      ChartInsertHelper.insertChart(editor, action, container, null, bounds);

      ShapeContainer grp = container.getShapes();
      // The chart is taken to be the last shape in the container after the insertion.
      IShape inserted = grp.get(grp.size() - 1);
      inserted.setResolveParent(maxShape.getResolveParent());
      grp.remove(maxShape);

      inserted.setSelected(true);

      undoManager.commitCompound();
      undoManager.endCompound();
    } else {
      Dimension page = state.getDocumentRef().holder.showDoc.getPageSetup().getSlideSize();
      RectangularBounds bounds = new RectangularBounds(ChartInsertHelper.getDefaultBounds(page.width, page.height));

      ChartInsertHelper.insertChart(editor, action, container, undoManager, bounds);
    }

    editor.getEditorPopup().dismiss();

    ArrayList<Long> selected = new ArrayList<Long>();
    selected.add((long) ((Slide) container).slideId);
    // The current slide is reloaded so the inserted chart is shown.
    state.reload((Slide) container, true);

    finishAction();
  }
}
