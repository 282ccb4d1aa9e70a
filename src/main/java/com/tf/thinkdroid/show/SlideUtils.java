package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.show.view.SlideBitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that turn a slide into clipboard image data and that list the master and layout shapes
 * drawn behind a slide.
 */
public final class SlideUtils {

    private static int cachedIndex = -1;

    /**
     * Creates a {@link ClipData} object of currently working slide.
     * @param  context, current context
     * @return, a ClipData object
     */
    public static ClipData createCurrentClipData(Context context) {
        // The context must be a ShowActivity; any other context fails the cast with a
        // ClassCastException.
        ShowActivity showActivity = (ShowActivity) context;
        int arrayPosition = showActivity.getSlideShowModel().position;
        // The rendered bitmap is recycled inside saveBitmapToUri, so it must not be used after
        // that call.
        Bitmap b = renderSlideBitmap(showActivity, arrayPosition);
        Uri uri = saveBitmapToUri(showActivity, b);

        // The clip carries a file URI labelled "Image", not the pixels themselves; none when the
        // image could not be written.
        return uri == null ? null : ClipData.newUri(context.getContentResolver(), "Image", uri);
    }

    /**
     * Creates a {@link ClipData} object of slide designated by the argument.
     * @param  context, current context
     * @param  index, index of slide
     * @return, a ClipData object
     */
    public static ClipData createClipData(Context context, int index) {
        ShowActivity showActivity = (ShowActivity) context;
        Bitmap b = renderSlideBitmap(showActivity, index);
        Uri uri = saveBitmapToUri(showActivity, b);

        return uri == null ? null : ClipData.newUri(context.getContentResolver(), "Image", uri);
    }

    /**
     * Returns a bitmap for the caller to own; the cached bitmap is passed through
     * Bitmap.createBitmap before it is handed on for recycling.
     */
    private static Bitmap renderSlideBitmap(ShowActivity showActivity, int index) {
        // Uses the cached slide bitmap when one exists.
        Bitmap bm = showActivity.getSlideRenderer().getBitmap(
                showActivity.getSlideShowModel().getDocumentRef().holder.getSlideId(index));
        Bitmap bitmap = null;
        if (bm != null) {

            bitmap = Bitmap.createBitmap(bm);
        } else {
            // Renders the slide when no cached bitmap exists.
            Slide slide = showActivity.getSlideShowModel().getDocumentRef().holder.getSlide(index);
            // Slides without a cached bitmap are always rendered at a fixed 493 x 385 pixels.
            bitmap = SlideBitmapFactory.createSlideBitmap(showActivity, showActivity.getGraphicsHelper(), slide, 493, 385);
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the save directory of the document URI and returns its file
     * URI. Write failures are logged and give null, and the bitmap is recycled in every case.
     */
    private static Uri saveBitmapToUri(ShowActivity showActivity, Bitmap bitmap) {
        File f = null;
        FileOutputStream out = null;
        boolean written = false;
        try {
            // Get a saved directory.
            Uri uri = showActivity.getIntent().getData();
            String dir = StorageUtil.getSaveDirectory(showActivity.getContentResolver(), uri);

            long time = System.currentTimeMillis();
            // The directory string is joined without a separator, so it must already end with one.
            // Two saves within the same millisecond get the same file name.
            f = new File(dir + "image_" + time + ".png");

            // Directories are created only when the target file does not exist yet.
            if (!f.exists()) {
                StorageUtil.ensureDirectory(dir);

                if (!f.createNewFile()) {
                    // Returns null when the file cannot be created.
                    return null;
                }
            }

            out = new FileOutputStream(f);
            // The quality value has no effect for PNG, which is lossless.
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } catch (IOException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } catch (NullPointerException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                written = false;
                TFLog.d(TFLog.Category.SHOW, e.getMessage());
            }
            if (null != bitmap)
                bitmap.recycle();
        }

        // A URI is returned only when the whole image was written; otherwise null is returned.
        return written ? Uri.fromFile(f) : null;
    }

    /**
     * Gathers the master and layout shapes shown behind the slide, leaving out placeholders and
     * hidden shapes. The range is empty when the slide hides master shapes.
     */
    public static ShapeContainer collectSlideShapes(Slide slide) {
        ShapeRange sr = new ShapeRange();

        if(slide.linkInfo.followsMasterObjects() == false) {
            return sr;
        }

        ShowDoc doc = slide.doc;

        // Master-based slides take shapes only from their own master; an unknown master id gives
        // an empty range.
        if (doc.getMasterById(slide.getParentId()) != null) {
            Master master = doc.getMasterById(slide.getParentId());
            if(master != null) {
                ShapeContainer sc = master.getShapes();

                for (int i = 0, s = sc.getShapeCount(); i < s; i++) {
                    IShape shape = sc.getShape(i);
                    if(isExportableShape(shape)) {
                        sr.addShape(shape);
                    }
                }
            }
        } else {
            // Otherwise the master's shapes are added before the layout's, so the range lists them
            // in that order.
            Layout l = doc.getLayoutOf(slide);

            // Batch shape of Slide Master.
            Master m = doc.getMasterOf(l);
            // The layout is dereferenced only after a master was found for it. Its master shapes
            // are skipped when the layout hides them.
            if (m != null && l.isShowMasterShapes()) {
                ShapeContainer sc = m.getShapes();

                for (int i = 0, s = sc.getShapeCount(); i < s; i++) {
                    IShape shape = sc.getShape(i);
                    if(isExportableShape(shape)) {
                        sr.addShape(shape);
                    }
                }
            }

            // Batch shape of Slide Layout.
            if (l != null) {
                ShapeContainer sc = l.getShapes();
                for (int i = 0, s = sc.getShapeCount(); i < s; i++) {
                    IShape shape = sc.getShape(i);
                    if(isExportableShape(shape)) {
                        sr.addShape(shape);
                    }
                }
            }
        }

        return sr;
    }

    /**
     * Background shapes come first, then the slide's own. For example, 3 background and 5 own
     * shapes give a list presized to 8.
     */
    public static final List listSlideShapes(Slide slide, boolean forWrite) {

        ShapeContainer laysc = collectSlideShapes(slide);
        ShapeContainer slidesc = slide.getShapes();

        int backgroundCount = laysc.getShapeCount();
        int ownCount = slidesc.getShapeCount();
        int size = 0 + backgroundCount + ownCount;

        List list = new ArrayList(size);

        for (int i = 0; i < backgroundCount; i++) {
            IShape sp = laysc.getShape(i);
            list.add(sp);
        }

        for (int i = 0; i < ownCount; i++) {
            IShape sp = slidesc.getShape(i);
            list.add(sp);
        }

        return list;

    }

    /**
     * Placeholders are rejected first; the hidden check runs only for shapes that are not
     * placeholders.
     */
    private static boolean isExportableShape(IShape shape) {
        boolean isExportable = true;
        if(ShowShapeUtils.isPlaceholder(shape) == true) {
            isExportable = false;
        }
        if(isExportable == true) {
            if(ShowShapeUtils.isHiddenShape(shape) == true) {
                isExportable = false;
            }
        }
        return isExportable;
    }
}
