/*
 * Lets the user resize the first shape of the drawing document through a ResizeDialog. handleExtra
 * reads the shape's rectangle and converts it to display units. It scales that size down to fit
 * 800 x 600, keeping its ratio, and opens the dialog with those limits. On confirmation,
 * applyResize converts the entered size back to shape units and sets new rectangular bounds at the
 * same top-left corner. It does this inside one slide undo edit and then refreshes the slide.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

import com.tf.drawing.IShape;
import com.tf.drawing.RectBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.ResizeDialog;
import com.tf.thinkdroid.common.widget.ResizeDialogListener;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Show the dialog to resize the size of shape and perform resize action.
 */
public final class ResizeShapeAction extends ShowAction {

  /**
   * @param activity the editor activity
   * @param actionNameId not used
   */
  public ResizeShapeAction(ShowEditorActivity activity, int actionNameId) {
    super(activity, R.id.show_action_resize_shape);
  }

  /**
   * Keeps x and y from the current rectangle, truncated to int, and replaces only width and
   * height; with a null shape the undo edit is still opened and committed, but the slide is not
   * refreshed.
   */
  protected void applyResize(IShape shape, int newWidth, int newHeight) {
    ShowEditorActivity showActivity = (ShowEditorActivity) getActivity();
    ShowUndoController undoManager = showActivity.getUndoController();
    undoManager.slideUndoHandler.beginEdit();

    boolean modified = false;
    if (shape != null) {
      ShapeBounds shapeBounds = shape.getBounds();

      Rectangle newBounds = new Rectangle();
      Rectangle2D shapeRectangle;
      // RectBounds supply their rectangle from the shape; other bounds use the shape's
      // coordinate-space rectangle.
      if (shapeBounds instanceof RectBounds) {
        shapeRectangle = ((RectBounds) shapeBounds).getRectangle(shape);
      } else {
        shapeRectangle = shape.getCoordinateSpace().getRectangle();
      }

      newBounds.x = (int) shapeRectangle.getX();
      newBounds.y = (int) shapeRectangle.getY();
      // Dialog values are in display units, so they are converted back to shape units and rounded.
      newBounds.width = Math.round(com.tf.drawing.util.UnitConverter.toShapeUnits(newWidth));
      newBounds.height = Math.round(com.tf.drawing.util.UnitConverter.toShapeUnits(newHeight));

      RectangularBounds newRectBounds = new RectangularBounds(newBounds);
      shape.setBounds(newRectBounds);
      modified = true;

    }

    if (undoManager != null) {
      undoManager.slideUndoHandler.endEdit();
      undoManager.slideUndoHandler.commitEdit();
    }

    if (modified) {
      refreshSlide();
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean handleExtra(ActionContext context) {
    ShowEditorActivity showActivity = (ShowEditorActivity) getActivity();

    ShapeContainer shapeRange = showActivity.getDrawingDocument();
    if (shapeRange.size() > 0) {

      // Declared final so that the dialog listener can use it.
      final IShape shape = shapeRange.get(0);
      ShapeBounds shapeBounds = shape.getBounds();

      Rectangle2D shapeRectangle;
      if (shapeBounds instanceof RectBounds) {
        shapeRectangle = ((RectBounds) shapeBounds).getRectangle(shape);
      } else {
        shapeRectangle = shape.getCoordinateSpace().getRectangle();
      }

      // Width and height are truncated to int shape units before conversion to display units.
      int[] dimensions = new int[] {
          com.tf.drawing.util.UnitConverter.toDisplayUnits((int) shapeRectangle.getWidth()),
          com.tf.drawing.util.UnitConverter.toDisplayUnits((int) shapeRectangle.getHeight()) };

      // These limits are also passed to the dialog; the check below compares width/height with
      // 800/600 by cross-multiplying in long arithmetic, so large sizes cannot overflow int.
      int maxWidth = 800;
      int maxHeight = 600;

      // scale the initial size down so that it fits into the dialog's limits
      if (dimensions[0] > maxWidth || dimensions[1] > maxHeight) {
        // Scales by the side that exceeds its limit the most, keeping the aspect ratio; for example
        // 1600 x 900 becomes 800 x 450.
        if ((long) dimensions[0] * maxHeight > (long) dimensions[1] * maxWidth) {
          int width = dimensions[0];
          dimensions[0] = maxWidth;
          dimensions[1] = Math.round(dimensions[1] * (float) maxWidth / width);
        } else {
          // Here height is the limiting side; for example, 1000 x 1200 becomes 500 x 600, and
          // equal ratios such as 1600 x 1200 also take this branch and give 800 x 600.
          int height = dimensions[1];
          dimensions[1] = maxHeight;
          dimensions[0] = Math.round(dimensions[0] * (float) maxHeight / height);
        }
      }

      ResizeDialog.create(getActivity(), dimensions[0], dimensions[1], maxWidth,
          maxHeight, new ResizeDialogListener() {

            @Override
            public void onPositive(
                DialogInterface dialog,
                int width, int height) {
              // The entered size is passed as given; applyResize does the unit conversion.
              applyResize(shape, width, height);
              }
          
          }).show();

    }
    // The dialog does not block, so the result is returned at once; with no shape, no dialog is
    // opened.
    return super.handleExtra(context);
  }
}
