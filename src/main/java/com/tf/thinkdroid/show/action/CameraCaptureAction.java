/*
 * Picks a photo from the device camera and inserts it as a picture shape on the current slide.
 * createIntent must run first: it creates a temporary binary and a new MediaStore image row, and
 * keeps that row's URI in captureUri for the image-capture intent. When the result comes back,
 * buildShapeRange chooses a URI, opens it through the ContentResolver and asks PictureShapeFactory
 * for a shape. action refreshes the editor popup, deletes the MediaStore row on cancel, and
 * otherwise broadcasts media-scan requests for external storage.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.util.ActivityCleaner;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.drawing.edit.PictureShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles camera capture action
 * 
 */
public final class CameraCaptureAction extends ShowAction {

    // temporary file used when no picture URI is available
    private FileRoBinary outputFile;

    /**
     * Set by createIntent to the MediaStore row the camera writes into; buildShapeRange falls back
     * to it when the result intent has no data, and action deletes it on cancel.
     */
    private Uri captureUri = null;

    /**
     * constructs with the parameters
     * 
     * @param activity the editor activity.
     * @param requestCode not used; the action id is fixed.
     */
    public CameraCaptureAction(ShowEditorActivity activity, int requestCode) {
        // The requestCode argument is ignored; this action always uses the camera-capture action
        // id.
        super(activity, R.id.show_action_camera_capture);
    }

    @Override
    protected final ShapeContainer buildShapeRange(Intent dataIntent) {
        Uri pictureUri = null;
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();

        // The URI is chosen in this order: the data of the result intent, then captureUri, then a
        // file URI for the temporary binary.
        if (dataIntent != null && dataIntent.getData() != null) {
            pictureUri = dataIntent.getData();
        } else {
            pictureUri = captureUri;
        }

        // outputFile is assigned only in createIntent, so this fallback depends on createIntent
        // having run for this capture.
        if (pictureUri == null) {
            pictureUri = Uri.fromFile(outputFile.getFile());
        }
        ShowLog.log("URI of the picture: " + pictureUri);

        if (pictureUri != null) {
            // When ActivityCleaner reports the URI as unavailable, a message is shown and the
            // method returns null.
            if (ActivityCleaner.isAvailable(activity, pictureUri)) {

                // get the stream from the URI
                InputStream pictureStream = null;
                try {
                    ContentResolver cr = activity.getContentResolver();
                    pictureStream = cr.openInputStream(pictureUri);

                    // insert the picture
                    IShape pictureShape = PictureShapeFactory
                            .createPictureShape(activity.getSlideShowModel().getCurrentSlide(), pictureStream,
                                    activity.getDocumentSource());
                    // A null shape from the factory means no picture was made, and null is
                    // returned. The finally block still closes the stream after either return.
                    if (pictureShape != null) {
                        ShapeContainer sr = new ShapeRange();
                        sr.add(pictureShape);
                        return sr;
                    } else {
                        return null;
                    }

                } catch (Exception e) {
                    // Any failure while opening or decoding is printed, and control falls through
                    // to the final return null.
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
        } else {
            ShowLog.log("Failed to insert picture. Returned URI of the picture is null.");
        }
        return null;
    }

    @Override
    public final void action(ActionContext actionContext) {
        super.action(actionContext);
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        activity.getEditorPopup().refresh();

        Integer resultCode = ActionEventUtils.getExtraResultCode(actionContext);
        // The result code is null when the action does not carry an activity result; neither
        // branch runs then.
        if (resultCode != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (captureUri != null) {
                    // The picture was not taken, so the empty MediaStore entry made in
                    // createIntent is deleted and no blank image is left behind.
                    MediaScanHelper.deleteUri(activity, captureUri);
                }
            } else {
                // On any other result, two scan broadcasts for the whole external-storage root are
                // sent so that the new photo is indexed.
                Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath());
                activity.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", uri));
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCAN", uri));
            }
        }
    }

    @Override
    protected final Intent createIntent() {
        // The temporary binary is made in the document's temp directory and is used only as the
        // last URI fallback.
        outputFile = RoBinary.createTempBinary(getActivity().getDocumentSource().getTempDir());
        ContentValues values = new ContentValues();
        // The title is the current time as fourteen digits, from year to second, followed by
        // ".jpg".
        values.put(MediaStore.Images.Media.TITLE,
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        Context ctx = getActivity();

        // The camera app writes into this new row; the same URI is later read back or deleted.
        captureUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return IntentUtils.createImageCaptureIntent(captureUri);
    }

}
