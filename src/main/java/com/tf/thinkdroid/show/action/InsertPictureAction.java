/*
 * Inserts a picture or video picked from the gallery into the current slide, or replaces the
 * selected shape with a picked picture. action reads whether replacement was requested from the
 * context when no result intent is present, runs the inherited action and then dismisses the
 * editor popup. createIntent and buildShapeRange are the hooks overridden from ImageInsertAction;
 * insertPicture does the work for buildShapeRange. It sorts the returned URI by its path into
 * video, image or neither, and returns the resulting shapes, or null when nothing was added.
 */
package com.tf.thinkdroid.show.action;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.PictureTable;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.MathUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.ActivityCleaner;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.IDocumentSource;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Builds a shape range from the picture from a gallery
 */
public final class InsertPictureAction extends ImageInsertAction {

  /**
   * Creates the picture insert action.
   * 
   * @param showDoc the editor activity
   * @param actionNameId not used
   */
  public InsertPictureAction(ShowEditorActivity showDoc, int actionNameId) {

    // The actionNameId argument is ignored; the insert-picture id is used.
    super(showDoc, R.id.show_action_insert_picture);

  }

  /**
   * Set by action from the context's selected extra; true makes insertPicture replace the selected
   * shape instead of adding a new picture.
   */
  private boolean selected = false;

  /**
   * {@inheritDoc}
   */
  @Override
  public void action(ActionContext context) {

    // The flag is read only when the context carries no intent, and a missing value counts as
    // false; calls that carry an intent keep the earlier value.
    if (getExtraIntent(context) == null) {
      Boolean isSelected = (Boolean) getExtraSelected(context);
      selected = isSelected == null ? false : isSelected.booleanValue();
    }

    super.action(context);

    ((ShowEditorActivity) getActivity()).getEditorPopup().dismiss();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Intent createIntent() {

    // The picker offers videos as well as images, which is why insertPicture handles both kinds.
    Intent i = IntentUtils.createVideoOrImagePickIntent();

    return i;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ShapeContainer buildShapeRange(Intent intent) {

    // No last selected shape is passed; insertPicture does not use that argument.
    return insertPicture(intent, null);

  }

  /**
   * Builds a shape range from the picked picture or video.
   * 
   * @param intent
   *          the returned intent holding the picked media
   * @param lastSelectedShape
   *          not used
   * @return the inserted shapes, or null if nothing was inserted
   */
  private ShapeContainer insertPicture(Intent intent, IShape lastSelectedShape) {

    ShowEditorActivity showActivity = (ShowEditorActivity) getActivity();

    Uri imgUri = intent.getData();
    // For a URI whose authority is not media and which has more than two path segments, the third
    // segment is parsed as the URI to use; segments [s0, s1, s2] give Uri.parse(s2).
    if (!intent.getData().getAuthority().equals("media") && intent.getData().getPathSegments().size() > 2) {
      imgUri = Uri.parse(intent.getData().getPathSegments().get(2));
    }
    ShapeContainer shapeRange = new ShapeRange();

    ShowLog.debug("URI of the picture: " + imgUri);
    if (imgUri != null) {
      byte type = 0;

      String sUri = imgUri.getPath();
      // The kind comes from a substring of the path, and video is checked first, so a path
      // containing both words counts as video; a path with neither word leaves type 0 and nothing
      // is inserted.
      if (sUri.indexOf("video") != -1) {
        type = 2;
      } else if (sUri.indexOf("images") != -1) {
        type = 1;
      }

      if (type == 2) {
        // Building the video shape is delegated to InsertVideoAction; a null shape leaves the
        // range empty.
        InsertVideoAction videoController = new InsertVideoAction(showActivity, imgUri, R.id.action_insert_video);
        IShape videoPictureShape = videoController.createShape();
        if (videoPictureShape != null) {
          shapeRange.add(videoPictureShape);
        }
      } else if (type == 1) {

        // If the content is not available, a message is shown and the method falls through to
        // return null.
        if (ActivityCleaner.isAvailable(showActivity, imgUri)) {
          InputStream is = null;
          try {
            ContentResolver cr = showActivity.getContentResolver();

            is = cr.openInputStream(imgUri);

            DrawingContainer drawingModel = showActivity.getSlideShowModel().getCurrentSlide();

            if (selected) {
              // replace the selected shape with the picture, fitted into its bounds
              ShapeContainer shapes = showActivity.getSlideShowModel().getSelectedShapes();
              IShape shape = null;
              if (shapes.size() > 0) {
                shape = shapes.get(0);
              }
              // With no selected shape, replacement returns null at once instead of inserting a
              // new picture.
              if (shape != null) {
                IDocumentSource source = showActivity.getDocumentSource();
                // The picture goes into the selected shape's own container, where it replaces it.
                ShapeContainer newShapeContainer = shape.getContainer().getShapes();
                RoBinary bin = RoBinary.create(is, source, null);

                int imgType = com.tf.common.imageutil.util.ImageUtils.getImageType(bin);
                IShape picture = drawingModel.createShape(75, true, false);
                PictureTable shapeImageStore = drawingModel.getDocument().getPictureTable();
                TFPicture tfPic = new TFPicture(bin, imgType);

                java.awt.Rectangle shapeBounds = ShapeUtils.getBounds(shape);

                // The picture is stored in the document's picture table; the returned id links the
                // blip format to it.
                int blipID = shapeImageStore.addPicture(tfPic);
                int imgHeight = tfPic.getHeight();
                int imgWidth = tfPic.getWidth();

                // Width and height are scaled by 3/4 and rounded; for example, 800 x 600 becomes
                // 600 x 450.
                imgWidth = (int) MathUtils.round(imgWidth * 3 / 4., 4, 2);
                imgHeight = (int) MathUtils.round(imgHeight * 3 / 4., 4, 2);

                // The image keeps its ratio and is centred in the old bounds; for example 600 x 300
                // into 400 x 400 at (100, 50) gives 400 x 200 at (100, 150).
                RectangularBounds rectBounds = new RectangularBounds(fitCentred(imgWidth, imgHeight, shapeBounds));

                picture.setBounds(rectBounds);
                picture.setSelected(true);
                BlipFormat bf = new BlipFormat();
                bf.setBlipId(blipID);
                picture.setBlipFormat(bf);

                // The picture is added before the old shape is removed, and it takes over the old
                // shape's resolve parent.
                newShapeContainer.add(picture);

                picture.setResolveParent(shape.getResolveParent());

                newShapeContainer.remove(shape);

                // Selecting the new picture's id makes it the current selection.
                ArrayList<Long> ids = new ArrayList<Long>();
                ids.add((long) picture.getShapeID());
                getActivity().getSlideShowModel().selectShapes(ids, true);

                // In this case the returned range holds the removed shape, not the new picture.
                shapeRange.add(shape);

                return shapeRange;
              } else {
                return null;
              }
            } else {
              // Without replacement, the factory builds a picture shape from the stream; a null
              // result leaves the range empty.
              IShape picture = com.tf.thinkdroid.drawing.edit.PictureShapeFactory.createPictureShape(drawingModel, is,
                  showActivity.getDocumentSource());

              if (picture != null) {
                shapeRange.add(picture);
              }
            }

          } catch (Exception e) {
            // A failure is logged; the method then returns null unless a shape was already added.
            e.printStackTrace();
          } finally {
            // The finally block closes the stream on every path, including the early returns
            // above.
            if (is != null) {
              try {
                is.close();
              } catch (IOException ex) {
                ex.printStackTrace();
              }
            }
          }
        } else {
          ActivityCleaner.showMessage(showActivity, R.string.write_picture_unavailable);
        }
      } else {
        ShowLog.debug("Failed to insert picture. Returned URI of the picture is null.");
      }
    }
    // An empty range is returned as null, so callers see null when nothing was inserted.
    if (shapeRange.size() > 0) {
      return shapeRange;
    }
    return null;

  }
}
