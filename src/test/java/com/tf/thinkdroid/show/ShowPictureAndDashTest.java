/*
 * Tests the presentation editor end to end under Robolectric with native graphics, building each
 * input deck with POI, driving the editor through its actions, menus and activity results, and
 * checking both the live shape model and the files it saves. Most tests start from openAtTheBox,
 * which writes the deck, opens it, steps to the third slide and selects its first shape. Edits
 * that finish asynchronously are awaited with ManagerTestSupport.idle or waitFor before anything
 * is asserted. Saved files are read back with XMLSlideShow for the .pptx output and HSLFSlideShow
 * for the .ppt output.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.manager.ManagerTestSupport;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.poi.ddf.EscherPropertyTypes;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.StrokeStyle.LineDash;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The presentation editor on a deck made as POI (and PowerPoint) make one: four slides, the third
 * with an orange box (2.22 by 1.39 inches at 0.83, 1.67), a green oval and a PNG picture, the
 * fourth with a table. Its third slide is edited and saved; the files are read back with POI.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowPictureAndDashTest {

    /**
     * Encodes an 8 by 8 solid blue bitmap as PNG; the picture tests compare saved picture bytes
     * against a fresh call, so they rely on the same bitmap always encoding to the same bytes.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The editor on the deck, its third slide shown with the orange box selected. */
    private static ShowEditorActivity openAtTheBox() throws Exception {
        // Written to the app's cache directory each time, so every test overwrites the previous
        // deck instead of adding to it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made.pptx");
        try (XMLSlideShow deck = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 4; i++) {
                deck.createSlide();
            }
            // Slides are created empty, so the box, oval and picture are the third slide's only
            // shapes, in creation order: box at index 0, oval at 1, picture at 2.
            XSLFSlide third = deck.getSlides().get(2);
            XSLFAutoShape box = third.createAutoShape();
            box.setShapeType(ShapeType.RECT);
            box.setAnchor(new Rectangle2D.Double(60, 120, 160, 100));
            box.setFillColor(java.awt.Color.ORANGE);
            XSLFAutoShape oval = third.createAutoShape();
            oval.setShapeType(ShapeType.ELLIPSE);
            oval.setAnchor(new Rectangle2D.Double(260, 120, 160, 100));
            oval.setFillColor(java.awt.Color.GREEN);
            // The 8 by 8 PNG is stretched to a 160 by 160 point anchor; the picture data keeps the
            // original bytes.
            third.createPicture(deck.addPicture(png(), PictureData.PictureType.PNG)).setAnchor(new Rectangle2D.Double(460, 120, 160, 160));
            XSLFTable table = deck.getSlides().get(3).createTable(2, 2);
            table.setAnchor(new Rectangle2D.Double(60, 120, 400, 100));
            deck.write(out);
        }
        // Opening starts on the first slide, so the two Next actions below reach the third slide
        // (index 2); each is followed by idle so the slide change finishes before the next one.
        ShowEditorActivity editor = ShowEditorSaveTest.open(file);
        for (int i = 0; i < 2; i++) {
            editor.getAction(R.id.mi_next).action(new ActionContext());
            ManagerTestSupport.idle();
        }
        ArrayList<Long> ids = new ArrayList<Long>();
        // Shape 0 of the third slide is the orange box, the first shape created on it.
        ids.add(Long.valueOf(editor.getCurrentSlide().getShapeContainer().getShape(0).getShapeID()));
        editor.getShowState().selectShapes(ids, true);
        return editor;
    }

    /** The box deleted, the slide is written anew: the picture is still one, with its PNG, in the .pptx and the .ppt. */
    @Test
    public void aPictureStaysOneOnASlideWrittenAnew() throws Exception {
        // Deleting the box leaves the oval at index 0 and the picture at index 1, which is why
        // both read-backs below look at shape 1.
        ShowEditorActivity editor = openAtTheBox();
        ShowEditorTest.menu(editor, R.string.show_menu_delete);
        // Code 304 gives the file read back as .pptx and 301 the one read back as .ppt; both saves
        // come from the same edited editor, so each format is written from the same state.
        File pptx = ShowEditorSaveTest.save(editor, R.id.mi_save_as, 304);
        try (XMLSlideShow back = new XMLSlideShow(new FileInputStream(pptx))) {
            // The picture must keep exactly the PNG it was made with, byte for byte, after the
            // slide is rewritten.
            assertArrayEquals(png(), ((XSLFPictureShape) back.getSlides().get(2).getShapes().get(1)).getPictureData().getData());
        }
        File ppt = ShowEditorSaveTest.save(editor, R.id.mi_save_as, 301);
        try (HSLFSlideShow back = new HSLFSlideShow(new FileInputStream(ppt))) {
            assertArrayEquals(png(), ((HSLFPictureShape) back.getSlides().get(2).getShapes().get(1)).getPictureData().getData());
        }
    }

    /**
     * With the box selected, a picture twice as wide as high picked for it (Insert picture) takes
     * the box's place fitted into it: as wide as the box, its ratio kept.
     */
    @Test
    public void aPicturePickedForTheSelectedBoxKeepsItsRatio() throws Exception {
        // A 16 by 8 PNG, twice as wide as high, placed where the media query below can find it by
        // its path.
        File picture = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/wide.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Robolectric.buildContentProvider(com.tf.thinkdroid.stubmedia.MediaStoreStandIn.class).create("media");
        ShowEditorActivity editor = openAtTheBox();
        IShape box = editor.getCurrentSlide().getShapeContainer().getShape(0);
        // The box's bounds are taken before the pick, since the box is removed from the slide once
        // the picture takes its place.
        java.awt.Rectangle frame = com.tf.show.util.ShapeUtils.getBounds(box);
        android.net.Uri uri;
        // Looks up the row whose _data column is the file's path and builds the item URI from its
        // _id, in the form a gallery returns.
        try (android.database.Cursor row = editor.getContentResolver().query(android.net.Uri.parse("content://media/external/images/media"),
                new String[] { "_id" }, "_data=?", new String[] { picture.getPath() }, null)) {
            row.moveToFirst();
            uri = android.net.Uri.parse("content://media/external/images/media/" + row.getLong(0));
        }
        ActionContext pick = new ActionContext();
        // Marking the action as applying to the selection makes the pick replace the selected box
        // instead of adding a free picture.
        com.tf.thinkdroid.common.app.ActionEventUtils.setExtraSelected(pick, Boolean.TRUE);
        editor.getAction(R.id.show_action_insert_picture).action(pick);
        ManagerTestSupport.idle();
        // Delivers the gallery's answer directly; the request code must be the action's id for the
        // editor to route the result back to insert picture.
        editor.onActivityResult(R.id.show_action_insert_picture, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
        // The box is gone once its index in the container is negative, which marks the replacement
        // as done.
        ManagerTestSupport.waitFor(() -> editor.getCurrentSlide().getShapeContainer().indexOf(box) < 0);

        com.tf.drawing.ShapeContainer shapes = editor.getCurrentSlide().getShapeContainer();
        // The placed picture is taken as the last shape in the container.
        IShape placed = shapes.getShape(shapes.getShapeCount() - 1);
        java.awt.Rectangle bounds = com.tf.show.util.ShapeUtils.getBounds(placed);
        // Worked case: the box is 160 by 100 points and the picture 2:1, so fitting by width gives
        // 160 by 80; the width matches the box and the height is smaller than it.
        assertEquals(2.0, bounds.width / (double) bounds.height, 0.01);
        assertEquals(frame.width, bounds.width);
    }

    /** One video picked (Insert picture or video) on a slide with a media placeholder takes the placeholder's place. */
    @Test
    public void aVideoPickedReplacesTheMediaPlaceholder() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media.pptx");
        try (XMLSlideShow deck = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(file)) {
            XSLFAutoShape placeholder = deck.createSlide().createAutoShape();
            placeholder.setAnchor(new Rectangle2D.Double(100, 80, 300, 200));
            // The MEDIA placeholder is what makes the editor treat a picked video as filling this
            // frame.
            placeholder.setPlaceholder(org.apache.poi.sl.usermodel.Placeholder.MEDIA);
            deck.write(out);
        }
        ShowEditorActivity editor = ShowEditorSaveTest.open(file);
        com.tf.drawing.ShapeContainer shapes = editor.getCurrentSlide().getShapeContainer();
        // The placeholder's bounds are kept so the video can be checked against the same frame.
        java.awt.Rectangle frame = com.tf.show.util.ShapeUtils.getBounds(shapes.getShape(0));
        ArrayList<android.net.Uri> uris = new ArrayList<android.net.Uri>();
        uris.add(android.net.Uri.parse("content://media/external/video/media/1"));
        // The gallery result comes as a list of URIs under the "GalleryUri" extra; this test uses
        // a list of one.
        editor.onActivityResult(R.id.show_action_gallery_insert, android.app.Activity.RESULT_OK,
                new android.content.Intent().putParcelableArrayListExtra("GalleryUri", uris));
        // the video is added before the placeholder is taken away
        ManagerTestSupport.waitFor(() -> shapes.getShapeCount() == 1 && shapes.getShape(0) instanceof com.tf.show.doc.drawingmodel.ShowMediaShape);

        // The video gets exactly the placeholder's rectangle, not a size derived from the media.
        assertEquals(frame, com.tf.show.util.ShapeUtils.getBounds(shapes.getShape(0)));
    }

    /** Insert picture asks the device's gallery for a picture (or a video), not for a video alone. */
    @Test
    public void insertPictureAsksTheGalleryForPictures() throws Exception {
        ShowEditorActivity editor = openAtTheBox();
        android.content.ComponentName gallery = new android.content.ComponentName("com.example.gallery", "com.example.gallery.Pick");
        org.robolectric.shadows.ShadowPackageManager packages = org.robolectric.Shadows.shadowOf(editor.getPackageManager());
        packages.addActivityIfNotPresent(gallery);
        android.content.IntentFilter pick = new android.content.IntentFilter(android.content.Intent.ACTION_PICK);
        pick.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        pick.addDataType("video/*");
        // The fake gallery accepts both image and video types, so the editor's request decides
        // which type is asked for.
        packages.addIntentFilterForActivity(gallery, pick);
        editor.getAction(R.id.show_action_insert_picture).action(new ActionContext());
        ManagerTestSupport.idle();
        // The intent's type is read from the activity the editor started for a result; the
        // assertion message shows the type if the check fails.
        String type = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivityForResult().intent.getType();
        assertTrue(type, type.contains("image/"));
    }

    /**
     * Crop on the selected picture lays the crop view over it, at the slide's scale; the left
     * handle dragged a quarter of the picture in cuts that quarter off the copy, and Crop again
     * gives the picture that part, shown again at the same scale; Undo takes the crop back.
     */
    @Test
    public void aPictureIsCroppedOnTheCropView() throws Exception {
        ShowEditorActivity editor = openAtTheBox();
        // Index 2 of the third slide is the picture, the last of its three shapes.
        IShape picture = editor.getCurrentSlide().getShapeContainer().getShape(2);
        java.awt.Rectangle frame = picture.getBounds().getRectangle(picture);
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(Long.valueOf(picture.getShapeID()));
        editor.getShowState().selectShapes(ids, true);
        // The slide view's scale is noted before cropping so the crop view's coordinates and the
        // scale afterwards can be compared against it.
        float scale = editor.getCurrentSlideView().getScale();
        editor.getAction(R.id.show_action_crop_picture).action(new ActionContext());
        ManagerTestSupport.idle();
        android.view.View view = editor.findViewById(R.id.crop_view);
        assertTrue("the crop view is shown", view instanceof com.tf.thinkdroid.drawing.view.crop.CropView);
        com.tf.thinkdroid.drawing.view.crop.CropView cropView = (com.tf.thinkdroid.drawing.view.crop.CropView) view;
        // The picture's bounds in view pixels at that scale; the crop rectangle must match them
        // within one pixel.
        android.graphics.RectF onSlide = ShowShapeUtils.computeBounds(picture, new android.graphics.RectF(), scale);
        assertEquals(onSlide.left, cropView.getCropRect().left, 1f);
        assertEquals(onSlide.width(), cropView.getCropRect().width(), 1f);
        long now = android.os.SystemClock.uptimeMillis();
        float y = onSlide.centerY();
        // A down, move and up at the left edge's vertical middle drags the left handle right by a
        // quarter of the shown width.
        cropView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, onSlide.left, y, 0));
        cropView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE,
                onSlide.left + onSlide.width() / 4, y, 0));
        cropView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP,
                onSlide.left + onSlide.width() / 4, y, 0));
        // The crop view works on a copy of the picture (its target); its left ratio bound becomes
        // about 0.25, while the picture itself is not changed yet.
        assertEquals(0.25, cropView.getTarget().getBlipFormat().getRatioBounds().left, 0.02);
        // Running crop a second time applies the copy's crop to the picture and closes the crop
        // view.
        editor.getAction(R.id.show_action_crop_picture).action(new ActionContext());
        ManagerTestSupport.idle();
        assertEquals(null, editor.findViewById(R.id.crop_view));
        assertTrue("the picture is shown again", !picture.isHidden());
        assertEquals(0.25, picture.getBlipFormat().getRatioBounds().left, 0.02);
        assertEquals(1.0, picture.getBlipFormat().getRatioBounds().right, 1e-9);
        java.awt.Rectangle cropped = picture.getBounds().getRectangle(picture);
        // Worked case: the 160 point frame loses its left 40 points, so x moves right by 40 and
        // the right edge stays put; the tolerance is a fiftieth of the width.
        assertEquals(frame.x + frame.width / 4, cropped.x, frame.width / 50);
        assertEquals(frame.x + frame.width, cropped.x + cropped.width, frame.width / 50);
        // Applying the crop must not change the slide view's zoom.
        assertEquals(scale, editor.getCurrentSlideView().getScale(), 1e-6f);
        // One undo restores the full frame, so the whole crop counts as a single undoable edit.
        editor.getAction(R.id.show_action_undo).action(new ActionContext());
        ManagerTestSupport.idle();
        assertEquals(frame, picture.getBounds().getRectangle(picture));
        assertTrue("the picture is shown after the undo", !picture.isHidden());
    }

    /**
     * Line dash in the menu offers the dashes; the one picked is one undoable edit, drawn (the
     * box's top side dark and light by turns) and saved in the .pptx and the .ppt.
     */
    @Test
    public void aDashPickedFromLineDashIsDrawnAndSaved() throws Exception {
        ShowEditorActivity editor = openAtTheBox();
        // Opens the dash choices from the menu and then touches the item labelled "Dash".
        ShowEditorTest.menu(editor, R.string.show_menu_line_dash);
        ShowEditorSaveTest.touch("Dash");
        IShape box = editor.getCurrentSlide().getShapeContainer().getShape(0);
        // The dash is applied to the selected box, which is still shape 0.
        assertEquals(LineFormat.DASH_DASH, box.getLineFormat().getDashStyle());
        ShowEditorTest.menu(editor, R.string.show_menu_undo);
        // Undo brings back the style the box had before; redo then applies the dash again for the
        // drawing and save checks.
        assertNotEquals(LineFormat.DASH_DASH, box.getLineFormat().getDashStyle());
        ShowEditorTest.menu(editor, R.string.show_menu_redo);

        // Draws the current slide into a bitmap, so the checks below read what is painted rather
        // than the model.
        Bitmap slide = ShowEditorSaveTest.draw(editor, editor.getCurrentSlide());
        // The default slide is 720 by 540 points and the box's top edge is at 120 points, so top
        // is the box's top row in the bitmap, whatever its pixel size.
        int top = slide.getHeight() * 120 / 540, black = 0, gaps = 0;
        // Scans x from 70 to 210 points, inside the box's 60 to 220 point width, leaving a 10
        // point margin at each end away from the corners.
        for (int x = slide.getWidth() * 70 / 720; x < slide.getWidth() * 210 / 720; x++) {
            boolean dark = false;
            for (int y = top - 2; y <= top + 2; y++) {
                // A column counts as dark if any of the five rows around the edge has red below
                // 200; the white background and the orange fill both have full red, so only the
                // line's pixels count.
                dark |= Color.red(slide.getPixel(x, y)) < 200;
            }
            black += dark ? 1 : 0;
            gaps += dark ? 0 : 1;
        }
        // A dashed edge needs more than 20 dark and more than 20 light columns; a solid line would
        // leave almost no gaps.
        assertTrue(black + " black, " + gaps + " gaps", black > 20 && gaps > 20);

        File pptx = ShowEditorSaveTest.save(editor, R.id.mi_save_as, 304);
        try (XMLSlideShow back = new XMLSlideShow(new FileInputStream(pptx))) {
            // The first shape on the third slide is still the box, and it must come back with
            // POI's DASH style.
            assertEquals(LineDash.DASH, ((XSLFSimpleShape) back.getSlides().get(2).getShapes().get(0)).getLineDash());
        }
        File ppt = ShowEditorSaveTest.save(editor, R.id.mi_save_as, 301);
        try (HSLFSlideShow back = new HSLFSlideShow(new FileInputStream(ppt))) {
            // the line's dashing (0x01CE) is msolineDashGEL, 6 (POI's own numbers start at 1)
            HSLFSimpleShape saved = (HSLFSimpleShape) back.getSlides().get(2).getShapes().get(0);
            // The raw Escher property value is read because POI's line-dash enum numbers its
            // values differently from the file.
            assertEquals(6, ((EscherSimpleProperty) saved.getEscherOptRecord().lookup(EscherPropertyTypes.LINESTYLE__LINEDASHING)).getPropertyValue());
        }
    }
}
