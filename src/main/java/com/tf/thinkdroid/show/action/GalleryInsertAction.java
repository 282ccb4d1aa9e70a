/*
 * Inserts one or more images or videos chosen in the gallery; the chosen URIs arrive in the result
 * intent's "GalleryUri" list. handleResult sets mediaType from the path of the first URI. A single
 * item then replaces a placeholder (or, for an image, the selected shape), inside one compound
 * undo edit. In every other case handling goes to the base class, and buildShapeRange here inserts
 * without a placeholder. Two instance fields carry state between calls: action sets
 * useSelectedShape before the picker opens, and handleResult sets mediaType, which insertPictures
 * reads for every URI.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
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
 * Media Gallery insert action
 */
public final class GalleryInsertAction extends ImageInsertAction {
    
    /** 0 - unknown, 1 - image, 2 - video */
    private int mediaType;
    /**
     * Captured by action before the picker opens; when true, a single image replaces the first
     * selected shape instead of a placeholder.
     */
    private boolean useSelectedShape = false;

    /**
     * The requestCode argument is ignored; the gallery-insert id is always used.
     */
    public GalleryInsertAction(ShowEditorActivity activity, int requestCode) {
        super(activity, R.id.show_action_gallery_insert);
    }
    
    /**
     * Handles each URI in turn by the one mediaType taken from the first URI. Videos get a shape
     * from InsertVideoAction. An image that replaces a given or selected shape returns right away,
     * and any other image becomes a new picture shape. URIs of mediaType 0 are skipped.
     */
    private ShapeContainer insertPictures(Intent dataIntent, IShape shape) {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        Uri mediaUri = null;   
        ArrayList<Uri> uris = dataIntent.getParcelableArrayListExtra("GalleryUri");      
        ShapeContainer returnRange = new ShapeRange();
        for (int i = 0; i < uris.size(); i++) {
            mediaUri = uris.get(i);
            ShowLog.log("URI of the picture: " + mediaUri);
            if (mediaUri != null) {
                if (mediaType == 2) {
                    InsertVideoAction videoSelection = new InsertVideoAction(activity, mediaUri, R.id.action_insert_video);
                    IShape videoShape = null;
                    if ((videoShape = videoSelection.createShape()) != null) {
                        // handleResult passes a placeholder only for a single video: the video takes its place.
                        if (shape != null) {
                            // The video takes the placeholder's bounds before the placeholder is
                            // removed from its container, so it fills the same rectangle.
                            videoShape.setBounds(new RectangularBounds(ShapeUtils.getBounds(shape)));
                            shape.getContainer().getShapes().remove(shape);
                        }
                        returnRange.add(videoShape);
                    }
                } else if (mediaType == 1) {
                    if (ActivityCleaner.isAvailable(activity, mediaUri)) {
                        // get the stream from the URI
                        InputStream pictureStream = null;
                        try {
                            ContentResolver cr = activity.getContentResolver();
                            pictureStream = cr.openInputStream(mediaUri);
            
                            Slide slide = activity.getSlideShowModel().getCurrentSlide();
            
                            // The selected shape is replaced only when exactly one URI was picked.
                            // With nothing selected, null is returned and nothing is inserted.
                            if (useSelectedShape && uris.size() == 1) {
                                ShapeContainer selectedRange = activity.getSlideShowModel().getSelectedShapes();
                                IShape selectedShape = null;
                                if (selectedRange.size() > 0) {
                                    selectedShape = selectedRange.get(0);
                                }
                                if (selectedShape != null) {
                                    placePicture(slide, pictureStream, activity.getDocumentSource(), selectedShape);
                                    // The range holds the replaced shape, which placePicture has
                                    // already removed from its layer.
                                    returnRange.add(selectedShape);
                                    return returnRange;
                                } else {
                                    return null;
                                }
                            } else {
                                if (shape != null) {
                                    placePicture(slide, pictureStream, activity.getDocumentSource(), shape);
                                    returnRange.add(shape);
                                    return returnRange;
                                } else {
                                    // insert the picture
                                    IShape pictureShape = PictureShapeFactory.createPictureShape(slide, pictureStream, activity.getDocumentSource());
                                    if (pictureShape != null) {
                                        returnRange.add(pictureShape);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one URI is printed and the loop goes on with the next;
                            // the finally block closes its stream.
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
                }
            } else {
                ShowLog.log("Failed to insert picture. Returned URI of the picture is null.");
            }
        }
        // An empty range is turned into null, so callers can tell that nothing was inserted.
        return returnRange.size() > 0 ? returnRange : null;
    }
    
    /**
     * Reads the stream into a RoBinary, adds it to the document's picture table and creates a
     * picture shape sized by fitCentred inside the placeholder's bounds. It adds that shape to the
     * placeholder's container and removes the placeholder. The new shape's id goes to
     * setInsertedShapes.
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

        // For example, an image 640 px wide becomes 480 before MathUtils.round is applied.
        imgWidth = (int) MathUtils.round((imgWidth * 3 / 4.0), 4, 2); // convert from px to point.
        imgHeight = (int) MathUtils.round((imgHeight * 3 / 4.0), 4, 2);
        
        pictureShape.setBounds(new RectangularBounds(fitCentred(imgWidth, imgHeight, rect)));
        pictureShape.setSelected(true);

        BlipFormat blip = new BlipFormat();
        // The blip refers to the picture by the id returned from addPicture.
        blip.setIntFirst(picid);
        pictureShape.setBlipFormat(blip);

        drawingLayer.add(pictureShape);
        // It inherits the placeholder's resolve parent before the placeholder is removed.
        pictureShape.setResolveParent(selectedShape.getResolveParent());
        drawingLayer.remove(selectedShape);

        ArrayList shapeIds = new ArrayList();
        shapeIds.add(pictureShape.getShapeID());

        // ImageInsertAction stores these ids and passes them to its superclass only after the
        // slide view has redrawn.
        setInsertedShapes(shapeIds);
    }
    
    /**
     * Wraps insertPictures in one compound edit, so adding the new shape and removing the
     * placeholder undo as a single step. It returns true when anything was inserted.
     */
    private boolean insertWithUndo(ShowEditorActivity activity, Intent dataIntent, IShape shape) {
        // group the insertion into one compound edit.
        ShowUndoController undoManager = activity.getUndoController();
        undoManager.slideUndoHandler.beginCompound();

        boolean result = insertPictures(dataIntent, shape) != null ? true : false;      
        if (undoManager != null) {
            undoManager.updateTextBounds();
            undoManager.slideUndoHandler.endCompound();
        }
        return result;
    }
    
    /**
     * handleResult can run on an AsyncTask background thread, so in full-screen mode the popup is
     * hidden through runOnUiThread. The result is passed through unchanged.
     */
    private boolean finishWithRefresh(final ShowEditorActivity activity, final boolean result) {
        if (activity.isFullScreen()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getSpopupManager().hide();
                }
            });
        }
        return result;
    }
    
    @Override
    protected final ShapeContainer buildShapeRange(Intent dataIntent) {
        return insertPictures(dataIntent, null);
    }

    @Override
    public final void action(ActionContext actionContext) {
        // A nested ActionContext in the selected extra is unwrapped and marked RESULT_OK, and it
        // replaces the incoming context for the rest of the call.
        if (getExtraSelected(actionContext) instanceof ActionContext) {
            ActionContext actionEvent = (ActionContext) getExtraSelected(actionContext);
            setExtraResultCode(actionEvent, Activity.RESULT_OK);
            actionContext = actionEvent;
        }  


        // useSelectedShape is captured only when there is no result intent, that is, before
        // picking. A missing extra means false.
        if (getExtraIntent(actionContext) == null) {
            Boolean useSelected = (Boolean)getExtraSelected(actionContext);
            useSelectedShape = useSelected == null ? false : useSelected.booleanValue();
        }
        super.action(actionContext);
    }
    
    @Override
    protected final Intent createIntent() {
        return IntentUtils.createVideoOrImagePickIntent();
    }

    
    @Override
    protected final boolean handleResult(ActionContext actionContext) {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        Intent dataIntent = getExtraIntent(actionContext);
        boolean result = false;

        // Media type is decided from the first URI alone, even when several were picked.
        ArrayList<Uri> uris = dataIntent.getParcelableArrayListExtra("GalleryUri");
        Uri mediaUri = uris.get(0);
        if (mediaUri != null) {
            String path = mediaUri.getPath();
            // mediaType = 0: unknown, 1: image, 2: video
            mediaType = (path.indexOf("video") != -1 ? 2 : (path.indexOf("images") != -1 ? 1 : 0));
        }
        if (mediaType == 1) {
	        IShape shape = null;
	        // In selected-shape mode shape stays null and insertPictures uses the selection.
	        // Otherwise a picture placeholder (findPlaceholder with 16) is needed, and only for a
	        // single image.
	        if (!useSelectedShape) {
	            shape = ShowShapeUtil.findPlaceholder(activity.getSlideShowModel()
	                    .getCurrentSlide(), 16);
	            if (shape == null || uris.size() > 1) {
	                return finishWithRefresh(activity, super.handleResult(actionContext));
	            }
	        }
            result = insertWithUndo(activity, dataIntent, shape);
        } else if (mediaType == 2) {
            IShape shape = ShowShapeUtil.findPlaceholder(activity.getSlideShowModel()
                    .getCurrentSlide(), 14);
            // Only a single video with a matching placeholder (findPlaceholder with 14) is handled
            // here.
            if (shape != null && uris.size() <= 1) { 
                result = insertWithUndo(activity, dataIntent, shape);
            } else {
                // No single placeholder to replace, use super's action.
                return finishWithRefresh(activity, super.handleResult(actionContext));
            }
        } else {
            // In case of unknown mediaType, use super's action.
            return finishWithRefresh(activity, super.handleResult(actionContext));
        }
        return finishWithRefresh(activity, result);
    }
    
    @Override
    protected final void doIt(final ActionContext actionContext) {
        Intent dataIntent = getExtraIntent(actionContext);
        if (dataIntent != null) {
            ArrayList<Uri> uris = dataIntent.getParcelableArrayListExtra("GalleryUri");
            // An empty URI list stops the action before the base doIt runs, so no spinner appears
            // and no insertion happens.
            if (uris.size() == 0) {
                // Cancel inserting action.
                return;
            }
        }
        
        super.doIt(actionContext);
    }
}
