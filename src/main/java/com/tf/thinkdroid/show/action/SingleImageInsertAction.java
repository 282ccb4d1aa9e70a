/*
 * Inserts one image picked from the device. The image replaces the first selected shape in
 * selected-shape mode, or a picture placeholder if one exists, or else becomes a new picture
 * shape. action records the mode before the picker opens. handleResult looks for the placeholder
 * and wraps the insertion in one compound undo edit, or leaves the work to the base class when
 * there is none. placePicture registers the picture, replaces the target shape and selects the new
 * shape directly in the slide model.
 */
package com.tf.thinkdroid.show.action;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureTable;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.doc.Slide;
import com.tf.show.util.LocaleHelper;
import com.tf.show.util.MathUtils;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.ShowShapeUtil;
import com.tf.common.imageutil.util.ImageUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.ActivityCleaner;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.PictureShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Single image insert action
 * 
 */
public final class SingleImageInsertAction extends ImageInsertAction {

    /**
     * Captured by action before the picker opens; it decides both the target shape and the sizing
     * rule in placePicture.
     */
    private boolean useSelectedShape = false;

    /**
     * The requestCode argument is ignored; the single-image id is always used.
     */
    public SingleImageInsertAction(ShowEditorActivity activity, int requestCode) {
        super(activity, R.id.show_action_insert_single_image);
    }

    private ShapeContainer insertPicture(Intent dataIntent, IShape shape) {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        Uri pictureUri = null;

        // Get URI which is request from Android system
        pictureUri = dataIntent.getData();

        ShapeContainer returnRange = new ShapeRange();
        ShowLog.log("URI of the picture: " + pictureUri);

        if (ActivityCleaner.isAvailable(activity, pictureUri)) {

            // get the stream from the URI
            InputStream pictureStream = null;
            try {
                ContentResolver cr = activity.getContentResolver();
                pictureStream = cr.openInputStream(pictureUri);

                Slide slide = activity.getSlideShowModel().getCurrentSlide();

                // In selected-shape mode the shape argument is ignored; with nothing selected,
                // null is returned and nothing is inserted.
                if (useSelectedShape) {
                    ShapeContainer selectedRange = activity.getSlideShowModel().getSelectedShapes();
                    IShape selectedShape = null;
                    if (selectedRange.size() > 0) {
                        selectedShape = selectedRange.get(0);
                    }
                    if (selectedShape != null) {
                        placePicture(slide, pictureStream, activity.getDocumentSource(), selectedShape);
                        returnRange.add(selectedShape);
                    } else {
                        return null;
                    }
                } else {
                    if (shape != null) {
                        placePicture(slide, pictureStream, activity.getDocumentSource(), shape);
                        returnRange.add(shape);
                    } else {
                        // insert the picture
                        IShape pictureShape = PictureShapeFactory.createPictureShape(slide, pictureStream, activity
                                .getDocumentSource());
                        if (pictureShape != null) {
                            returnRange.add(pictureShape);
                        }
                    }
                }
            } catch (Exception e) {
                // The failure is printed; with nothing added, the empty range below becomes null.
                e.printStackTrace();
            } finally {
                if (pictureStream != null) {
                    try {
                        pictureStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else {
            ActivityCleaner.showMessage(activity, R.string.write_picture_unavailable);
        }
        return returnRange.size() > 0 ? returnRange : null;
    }

    /**
     * Registers the picture in the picture table, builds a picture shape, adds it to the target's
     * container and removes the target. Its bounds and blip depend on useSelectedShape.
     */
    private void placePicture(DrawingContainer slide, InputStream is, DocumentSession session, IShape selectedShape) throws IOException {
        ShapeContainer drawingLayer = selectedShape.getContainer().getShapes();

        RoBinary stream = RoBinary.fromStream(is, session, null);

        int imageType = ImageUtils.getImageType(stream);

        // get picture shape
        IShape pictureShape = slide.createShape(75, true, false);

        PictureTable pt = null;
        pt = slide.getDocument().getPictureTable();

        TFPicture pic = new TFPicture(stream, imageType);
        pic.newImage = true;

        Rectangle rect = ShapeUtils.getBounds(selectedShape);
        // register picture in the PictureTable
        int picid = pt.addPicture(pic);
        int imgWidth = pic.getWidth();
        int imgHeight = pic.getHeight();

        int rectWidth = rect.width;
        int rectHeight = rect.height;

        imgWidth = (int) MathUtils.round((imgWidth * 3 / 4.0), 4, 2); // convert from px to point.
        imgHeight = (int) MathUtils.round((imgHeight * 3 / 4.0), 4, 2);

        Rectangle fitted;
        if (!useSelectedShape) {
            // Placeholder mode: the picture keeps its aspect ratio and is centred inside the
            // placeholder.
            fitted = fitCentred(imgWidth, imgHeight, rect);
        } else {
            int newWidth, newHeight;
            // Selected mode: the longer side of the target is filled. For a 400 x 200 target and a
            // 300 x 300 pt image, the height is 300 * 200 / 400 = 150 and the width 400, centred
            // at (x, y + 25). For a 200 x 400 target the result is 150 x 400 at (x + 25, y).
            if (rect.getWidth() >= rect.getHeight()) {
                newHeight = (int) Math.round(imgHeight * ((double) rectHeight / rectWidth));
                newWidth = rect.width;
            } else {
                newWidth = (int) Math.round(((double) rectWidth / (double) rectHeight) * imgWidth);
                newHeight = rect.height;
            }
            fitted = new Rectangle((int) (rect.getX() + (rectWidth / 2)) - (newWidth / 2),
                    (int) (rect.getY() + (rectHeight / 2)) - (newHeight / 2), newWidth, newHeight);
        }
        
        // In selected-shape mode these bounds are used only for the ratio bounds below and the
        // shape takes the placeholder's bounds; otherwise the shape takes these bounds.
        RectangularBounds bounds = new RectangularBounds(fitted);
        // the picture takes the bounds of the placeholder shape in selected-shape mode
        pictureShape.setBounds(useSelectedShape ? selectedShape.getBounds() : bounds);
        pictureShape.setSelected(true);

        BlipFormat blip = new BlipFormat();
        blip.setIntFirst(picid);
        if (useSelectedShape) {
            // The computed rectangle, relative to the target rect, is stored as the blip's ratio
            // bounds, while the shape itself keeps the target's bounds.
            blip.setRatioBounds(DrawingUtils.computeRatioBounds(bounds.getRectangle(), rect));
        }
        pictureShape.setBlipFormat(blip);

        drawingLayer.add(pictureShape);
        // It inherits the placeholder's resolve parent before the placeholder is removed.
        pictureShape.setResolveParent(selectedShape.getResolveParent());
        drawingLayer.remove(selectedShape);

        ArrayList shapeIds = new ArrayList();
        shapeIds.add(pictureShape.getShapeID());

        ((ShowEditorActivity) getActivity()).getSlideShowModel().selectShapes(shapeIds, true);
    }

    @Override
    protected final ShapeContainer buildShapeRange(Intent dataIntent) {
        return insertPicture(dataIntent, null);
    }

    @Override
    public final void action(ActionContext actionContext) {
        // The mode is read only before picking, when there is no result intent; a missing extra
        // means false.
        if (getExtraIntent(actionContext) == null) {
            Boolean useSelected = (Boolean) getExtraSelected(actionContext);
            useSelectedShape = useSelected == null ? false : useSelected.booleanValue();
        }
        super.action(actionContext);
        ((ShowEditorActivity) getActivity()).getEditorPopup().refresh();
    }

    @Override
    protected final Intent createIntent() {        
        return IntentUtils.createImagePickIntent();
    }

    @Override
    protected final boolean handleResult(ActionContext actionContext) {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        IShape shape = null;
        Intent dataIntent = getExtraIntent(actionContext);
        // Outside selected mode a picture placeholder (findPlaceholder with 16) is needed; with
        // none, the base class handles the result.
        if (!useSelectedShape) {
            shape = ShowShapeUtil.findPlaceholder(activity.getSlideShowModel()
                    .getCurrentSlide(), 16);
            if (shape == null) {
                return super.handleResult(actionContext);
            }
        }
        ShowUndoController undoManager = activity.getUndoController();
        // Replacing the shape and removing the target are grouped into one undo step; text bounds
        // are updated before the group closes.
        undoManager.slideUndoHandler.beginCompound();
        boolean result = insertPicture(dataIntent, shape) != null ? true : false;
        if (undoManager != null) {
            undoManager.updateTextBounds();
            undoManager.slideUndoHandler.endCompound();
        }
        return result;
    }
}
