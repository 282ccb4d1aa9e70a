/*
 * Lets the user crop the only shape in the editor's drawing document through an overlay CropView,
 * then writes the result back as one undoable edit. doIt does one of two things: while the view
 * mode reports crop mode it ends the crop through finishCrop; otherwise it starts a crop by hiding
 * the original shape, handing a copy to a CropView and recording the current slide and the
 * selected shape ids. finishCrop is also reached from the CropView's dismiss listener. It copies
 * the edited copy's blip format and bounds onto the original, restores the original's hidden flag
 * and the saved selection, and removes the overlay. The fields hold the state that passes between
 * these two steps.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.drawing.view.crop.CropDismissListener;
import com.tf.thinkdroid.drawing.view.crop.CropView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSelectionController;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.ArrayList;

public final class CropPictureAction extends ShowAction {

  /**
   * Created on the first crop and reused for later ones; it routes the CropView's dismissal to
   * finishCrop.
   */
  private CropDismissListener cropListener = null;

  /**
   * The original shape in the document; it stays hidden while its copy is edited in the CropView,
   * and finishCrop writes the result onto it.
   */
  private IShape cropTarget;

  /**
   * Hidden flag that cropTarget had before doIt hid it; finishCrop puts it back.
   */
  private boolean wasHidden = false;

  /**
   * Ids of the shapes selected when the crop started; finishCrop reselects them only if the same
   * slide is still current.
   */
  private ArrayList savedShapes;

  /**
   * Slide that was current when the crop started; finishCrop compares against it and reloads it,
   * so it must be set before a CropView with a target exists, and finishCrop clears it afterwards.
   */
  private Slide originalSlide = null;

  public CropPictureAction(ShowActivity activity, int actionNameId) {
    // The actionNameId argument is ignored; the action always registers under the crop-picture id.
    super(activity, R.id.show_action_crop_picture);
  }

  final void finishCrop() {

    ShowEditorActivity showActivity = (ShowEditorActivity) getActivity();

    View view = showActivity.findViewById(R.id.crop_view);
    // Target is the copy edited in the overlay; it stays null when no CropView is attached, and
    // then only the view mode is reset.
    IShape target = null;
    if (view instanceof CropView) {
      target = ((CropView) view).getTarget();
    }
    if (target != null) {
      ShowState modelManager = showActivity.getSlideShowModel();

      // reset the slide shape ranges
      if (originalSlide.equals(modelManager.getCurrentSlide())) {
        modelManager.selectShapes(savedShapes, true);
      }

      // Reverses the setHidden(true) from doIt, bringing the original back to the visibility it
      // had before the crop.
      cropTarget.setHidden(wasHidden);

      // perform crop action
      DrawingUndoManager slideUndoHandler2 = showActivity.getUndoController().slideUndoHandler;
      // The format and bounds changes are grouped into one edit on the slide undo handler, between
      // beginEdit and commitEdit.
      slideUndoHandler2.beginEdit();

      // The cropped copy's BlipFormat, carrying the crop ratio, replaces the original shape's format.
      RatioBounds ratio = target.getBlipFormat().getRatioBounds();
      BlipFormat bf = target.getBlipFormat();
      bf.setRatioBounds(ratio);

      cropTarget.setBlipFormat(bf);

      // The original takes the copy's bounds, so a resize done in the CropView carries over.
      cropTarget.setBounds(target.getBounds());

      slideUndoHandler2.endEdit();
      slideUndoHandler2.commitEdit();

      // Reloads the slide on which the crop started so that its shapes are redrawn.
      modelManager.reload(originalSlide, true);

      originalSlide = null;
    }

    ViewGroup root = (ViewGroup) showActivity.findViewById(R.id.rootView);
    // The toast, overlay removal and editor refresh happen only when a CropView was found.
    if (view instanceof CropView) {

      showActivity.showToast(showActivity.getResources().getString(R.string.show_crop_finished));
      CropView.clearHandler();
      root.removeView(view);

      ((ShowSelectionController) showActivity.getViewMode()).refreshEditor();
    }
    // Mode 0 is set whether or not a crop view was found.
    showActivity.getViewMode().setMode(0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doIt(ActionContext context) {
    ShowEditorActivity showActivity = (ShowEditorActivity) getActivity();

    // Triggering the action again while cropping ends the crop instead of starting another.
    if (showActivity.getViewMode().isCropMode()) {
      finishCrop();

    } else {

      ShowEditorActivity showEditorActivity = (ShowEditorActivity) getActivity();
      showEditorActivity.dismissPopups();

      ShapeContainer drawingDocument = showEditorActivity.getDrawingDocument();
      // Cropping starts only when the drawing document holds exactly one shape; otherwise nothing
      // happens.
      if (drawingDocument.size() == 1) {

        ShowState slideShapeModel = showEditorActivity.getSlideShowModel();

        cropTarget = drawingDocument.get(0);
        wasHidden = cropTarget.isHidden();
        // The original is hidden while the overlay edits a copy of it; wasHidden keeps the old
        // flag for finishCrop.
        cropTarget.setHidden(true);

        IShape target = cropTarget.copy();

        this.originalSlide = showEditorActivity.getCurrentSlide();

        // save slide shape ranges of the slide.
        savedShapes = slideShapeModel.getSelectedShapeIds();

        // The CropView is opened only when the copy exists and is selected.
        if (target != null && target.isSelected()) {

          CropView cropView = new CropView(showEditorActivity);

          cropView.setTarget(target);
          cropView.setContainer(cropTarget.getContainer());
          cropView.setHandler(BitmapFactory.decodeResource(showEditorActivity.getResources(),
              R.drawable.write_crop_handle));
          // The listener is built once per action and reused for every later crop.
          if (cropListener == null) {
            cropListener = new CropDismissListener() {
              /**
               * {@inheritDoc}
               */
              @Override
              public void onCropDone() {
                finishCrop();
              }
            };
          }
          cropView.setOnDissmissListener(cropListener);
          cropView.setShapeOctangularResize(true);
          ViewGroup root = (ViewGroup) showEditorActivity.findViewById(R.id.rootView);
          // Without the root view no overlay is added and the mode is not changed, but the
          // selection is still cleared and the slide reloaded below.
          if (root != null) {
            showEditorActivity.showToast(showEditorActivity.getResources().getString(
                R.string.show_crop_started));
            SlideView slideView = showEditorActivity.getCurrentSlideView();
            ViewGroup.LayoutParams lptemp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // the slide view's zoom is of the slide's dp size: pixels per shape unit are its dp
            cropView.setScale(ShowUtils.dpToPx(slideView.getScale()));
            cropView.setId(R.id.crop_view);
            root.addView(cropView, lptemp);
            // Switches the view to mode 2; finishCrop sets it back to 0.
            showEditorActivity.getViewMode().setMode(2);

          }
          // Clears the selection before the reload; finishCrop restores it from savedShapes.
          slideShapeModel.selectShapes((ArrayList) null, true);
          slideShapeModel.reload(originalSlide, true);

        }

      }
    }

  }
}
