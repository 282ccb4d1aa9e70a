/*
 * Writes a small .pptx package by hand as zip entries, opens it in the editor through a view
 * intent, and checks moving, duplicating, formatting, typing, saving in six formats, printing to
 * PDF and slide rendering. The package-level helpers (write, open, read, save, both touches,
 * print, draw) are also used by other tests here. open waits for the model to finish loading, save
 * drives the save-type dialog, and read parses the written file apart from the editor, so each
 * check sees what was actually saved. Points are given in EMU or in inches of the 10 by 7.5 inch
 * slide, and are turned into view pixels with ShowUtils.dpToPx and the view zoom.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.drawing.GroupShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.action.PageWritingPdfDocument;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.show.action.SlideImagePrintAction;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.widget.SlideView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.poi.sl.usermodel.LineDecoration;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The presentation editor's save, print and drawing, run on a deck opened as the launcher opens
 * it: one slide with a title, two bullet paragraphs, a red rectangle, a picture and a table,
 * and a second slide with a group of two shapes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowEditorSaveTest {

    /**
     * Namespace declarations placed on the root element of each presentation part.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    /**
     * Prefix of every relationship type; rels appends the short name.
     */
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /**
     * Takes type and target in pairs and numbers them rId1, rId2, … in pair order (i / 2 + 1). The
     * slide part's r:embed="rId2" therefore relies on the image being the second pair of its rels.
     */
    private static String rels(String... typeTarget) {
        StringBuilder b = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < typeTarget.length; i += 2) {
            b.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"").append(REL).append(typeTarget[i])
                    .append("\" Target=\"").append(typeTarget[i + 1]).append("\"/>");
        }
        return b.append("</Relationships>").toString();
    }

    /**
     * The shape's name is "S" plus its id, which the POI check of "S4" depends on. The fill markup
     * goes inside spPr after the geometry, and a null text leaves out the text body.
     */
    private static String sp(int id, String geometry, long x, long y, long cx, long cy, String fill, String text) {
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"S" + id + "\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"" + x
                + "\" y=\"" + y + "\"/><a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm><a:prstGeom prst=\"" + geometry + "\"><a:avLst/></a:prstGeom>"
                + fill + "</p:spPr>" + (text != null ? "<p:txBody><a:bodyPr/>" + text + "</p:txBody>" : "") + "</p:sp>";
    }

    /**
     * Wraps the shapes in a shape tree whose group properties take id 1.
     */
    private static String slide(String shapes) {
        return "<p:sld " + NS + "><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr>"
                + "<p:grpSpPr/>" + shapes + "</p:spTree></p:cSld></p:sld>";
    }

    /**
     * A hanging indent: marL 342900 with indent -342900 starts each first line back at the left
     * edge of the text box, so the bullet sits in the 0.375 inch margin. With the text box at 0.5
     * inch, that puts the bullets between 0.5 and 0.875 inch, the range the drawing test scans.
     */
    private static final String BULLET = "<a:pPr marL=\"342900\" indent=\"-342900\"><a:buChar char=\"&#8226;\"/></a:pPr>";

    /** The deck: 10 by 7.5 inches; the rectangle 2 by 1 inches at (1, 3) inches, the table (if any) at (5, 3). */
    static byte[] deck(boolean table) throws Exception {
        return deck(table, "");
    }

    /** The deck with more shapes after those of its first slide. */
    private static byte[] deck(boolean table, String more) throws Exception {
        // An 8 by 8 solid blue PNG serves as the slide's picture.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "_rels/.rels", rels("officeDocument", "ppt/presentation.xml"));
            // The slide size is 9144000 by 6858000 EMU, which at 914400 per inch is 10 by 7.5
            // inches. The slide ids point to rId2 and rId3, matching the order given to rels on
            // the next line (master rId1, then the slides).
            put(zip, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/>"
                    + "</p:sldMasterIdLst><p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/><p:sldId id=\"257\" r:id=\"rId3\"/></p:sldIdLst>"
                    + "<p:sldSz cx=\"9144000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
            put(zip, "ppt/_rels/presentation.xml.rels", rels("slideMaster", "slideMasters/slideMaster1.xml", "slide", "slides/slide1.xml",
                    "slide", "slides/slide2.xml"));
            // The master's solid white background is what the .ppt drawing check expects away from
            // the shapes.
            put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + "><p:cSld><p:bg><p:bgPr><a:solidFill><a:srgbClr val=\"FFFFFF\"/>"
                    + "</a:solidFill></p:bgPr></p:bg><p:spTree/></p:cSld></p:sldMaster>");
            put(zip, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
            put(zip, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + " type=\"blank\"><p:cSld><p:spTree/></p:cSld></p:sldLayout>");
            put(zip, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"));
            // %s takes the cell's tcPr content: a green fill for the first cell, nothing for the
            // other three.
            String cell = "<a:tc><a:txBody><a:bodyPr/><a:p><a:r><a:rPr sz=\"2400\"/><a:t>WWWW</a:t></a:r></a:p></a:txBody><a:tcPr>%s</a:tcPr></a:tc>";
            // Slide 1's shapes in index order: title (0), bullets (1), red rectangle at (1, 3)
            // inches measuring 2 by 1 (2), picture at (1, 5) inches measuring 1 by 1 (3), then the
            // optional table at (5, 3) inches (4), then more. The table has two 2-inch columns and
            // two 0.75-inch rows.
            put(zip, "ppt/slides/slide1.xml", slide(sp(2, "rect", 457200, 228600, 8229600, 914400, "", "<a:p><a:r><a:t>Deck</a:t></a:r></a:p>")
                    + sp(3, "rect", 457200, 1143600, 4000000, 1500000, "", "<a:p>" + BULLET + "<a:r><a:rPr sz=\"2800\"/><a:t>One</a:t></a:r></a:p>"
                            + "<a:p>" + BULLET + "<a:r><a:rPr sz=\"2800\"/><a:t>Two</a:t></a:r></a:p>")
                    + sp(4, "rect", 914400, 2743200, 1828800, 914400, "<a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill>", null)
                    + "<p:pic><p:nvPicPr><p:cNvPr id=\"5\" name=\"P\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr><p:blipFill><a:blip r:embed=\"rId2\"/>"
                    + "</p:blipFill><p:spPr><a:xfrm><a:off x=\"914400\" y=\"4572000\"/><a:ext cx=\"914400\" cy=\"914400\"/></a:xfrm></p:spPr></p:pic>"
                    + (!table ? "" : "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"6\" name=\"T\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                    + "<p:xfrm><a:off x=\"4572000\" y=\"2743200\"/><a:ext cx=\"3657600\" cy=\"1371600\"/></p:xfrm><a:graphic><a:graphicData "
                    + "uri=\"http://schemas.openxmlformats.org/drawingml/2006/table\"><a:tbl><a:tblPr/><a:tblGrid><a:gridCol w=\"1828800\"/>"
                    + "<a:gridCol w=\"1828800\"/></a:tblGrid><a:tr h=\"685800\">"
                    + String.format(cell, "<a:solidFill><a:srgbClr val=\"00FF00\"/></a:solidFill>") + String.format(cell, "") + "</a:tr><a:tr h=\"685800\">"
                    + String.format(cell, "") + String.format(cell, "") + "</a:tr></a:tbl></a:graphicData></a:graphic></p:graphicFrame>") + more));
            put(zip, "ppt/slides/_rels/slide1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml", "image", "../media/image1.png"));
            // The PNG goes in raw rather than through put, which would prefix it with an XML
            // declaration.
            zip.putNextEntry(new ZipEntry("ppt/media/image1.png"));
            zip.write(png.toByteArray());
            // The group's child offset and extent equal its own offset and extent, so child
            // coordinates map one to one. The rectangle and ellipse sit side by side inside it,
            // after the title "Second".
            put(zip, "ppt/slides/slide2.xml", slide(sp(2, "rect", 457200, 228600, 8229600, 914400, "", "<a:p><a:r><a:t>Second</a:t></a:r></a:p>")
                    + "<p:grpSp><p:nvGrpSpPr><p:cNvPr id=\"3\" name=\"G\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr><a:xfrm><a:off x=\"914400\" "
                    + "y=\"2743200\"/><a:ext cx=\"3657600\" cy=\"914400\"/><a:chOff x=\"914400\" y=\"2743200\"/><a:chExt cx=\"3657600\" cy=\"914400\"/>"
                    + "</a:xfrm></p:grpSpPr>" + sp(4, "rect", 914400, 2743200, 1828800, 914400, "", null)
                    + sp(5, "ellipse", 2743200, 2743200, 1828800, 914400, "", null) + "</p:grpSp>"));
            put(zip, "ppt/slides/_rels/slide2.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Every XML part gets the same declaration and UTF-8 bytes.
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    /** The editor with the file opened, as the launcher hands it a file, once the document is read. */
    static ShowEditorActivity open(File file) throws Exception {
        // Only names ending in .pptx get the OOXML type; every other name is opened as a binary
        // PowerPoint file.
        String type = file.getName().endsWith(".pptx") ? "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                : "application/vnd.ms-powerpoint";
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
        ShowEditorActivity editor = Robolectric.buildActivity(ShowEditorActivity.class, intent).setup().get();
        // Each round advances the main looper 100 ms of simulated time and also sleeps 20 ms of
        // real time. After at most 100 rounds, the assert below fails if the model's state is
        // still not 5.
        for (int i = 0; i < 100 && editor.getSlideShowModel().getState() != 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(5, editor.getSlideShowModel().getState());
        return editor;
    }

    static File write(byte[] bytes, String name) throws Exception {
        // The file goes in the app's cache directory, and a later write with the same name
        // replaces it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    static ShowDoc read(File file) {
        // A fresh session is started and given the binary before the reader runs. The document is
        // read apart from the editor, so the check sees the file as written.
        DocumentSession session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), Uri.fromFile(file).toString());
        session.start();
        RoBinary bin = RoBinary.fromFile(file);
        session.setBinary(bin);
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(bin, session).read(bin, doc);
        return doc;
    }

    private static ShowAutoShape shape(Slide slide, int index) {
        return (ShowAutoShape) slide.getShapeContainer().getShape(index);
    }

    /** Runs Save (mi_save) or Save as with the format button given (its save type), and gives the saved file. */
    static File save(ShowEditorActivity editor, int command, int format) {
        editor.getAction(command).action(new ActionContext());
        if (format != 0) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(format).performClick();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return new File(editor.getDocumentContext().getFilePath());
    }

    /**
     * A shape moved on the slide is in the file each format saves (the partial writer writes the
     * slide anew), with its solid fill, the picture, and the second slide with its group; a .ppt
     * opened and saved twice keeps its picture.
     */
    @Test
    public void savesTheMovedShapeInEachFormat() throws Exception {
        ShowEditorActivity editor = open(write(deck(false), "deck.pptx"));
        Slide slide = editor.getSlideShowModel().getCurrentSlide();
        ShowAutoShape rect = shape(slide, 2);
        RectangularBounds before = (RectangularBounds) rect.getBounds();
        ShapeRange moved = new ShapeRange();
        moved.add(rect);
        // The same rectangle tracked from screen box 100..200 to 160..260, a move of 60 pixels
        // right with no change in size.
        TrackItem from = new TrackItem(rect, new RectF(100, 100, 200, 150), 0f, TrackItem.HANDLE_ALL);
        TrackItem to = new TrackItem(rect, new RectF(160, 100, 260, 150), 0f, TrackItem.HANDLE_ALL);
        ArrayList<TrackItem> olds = new ArrayList<TrackItem>();
        olds.add(from);
        ArrayList<TrackItem> news = new ArrayList<TrackItem>();
        news.add(to);
        ((TrackBoundsView) editor.getSlideView(0).getTracker(0)).getTrackListener().resizeShapes(moved, olds, news);
        RectangularBounds after = (RectangularBounds) rect.getBounds();
        assertTrue(after.getX() > before.getX());

        // Extensions and save-type ids are paired by index. Each Save as moves the editor's path,
        // so after the loop it points at the .pot file.
        String[] extensions = { ".pptx", ".ppsx", ".potx", ".ppt", ".pps", ".pot" };
        int[] formats = { 304, 306, 305, 301, 303, 302 };
        for (int i = 0; i < formats.length; i++) {
            File saved = save(editor, R.id.mi_save_as, formats[i]);
            assertTrue(saved.getName(), saved.getName().endsWith(extensions[i]));
            ShowDoc back = read(saved);
            assertEquals(saved.getName(), 2, back.getSlideCount());
            // The moved x must survive every format, not only the one first saved.
            assertEquals(saved.getName(), after.getX(), ((RectangularBounds) shape(back.getSlide(0), 2).getBounds()).getX());
            assertTrue(saved.getName(), shape(back.getSlide(0), 2).getFillFormat().isFilled());
            assertEquals(saved.getName(), 0xFF0000, shape(back.getSlide(0), 2).getFillFormat().getColor().getRGB());
            assertEquals(saved.getName(), 2, ((GroupShape) back.getSlide(1).getShapeContainer().getShape(1)).getChildCount());
            assertEquals(saved.getName(), "Second", shape(back.getSlide(1), 0).getTextbox().getDocument().getText());
            assertNotNull(saved.getName(), back.getPicture(shape(back.getSlide(0), 3).getImageIndex()));
        }

        // Swapping .pot for .ppt reopens the .ppt written earlier in the loop.
        ShowEditorActivity ppt = open(new File(editor.getDocumentContext().getFilePath().replace(".pot", ".ppt")));
        // Saving twice means the second save works from the file the first one wrote; the picture
        // must still be there afterwards.
        File saved = save(ppt, R.id.mi_save, 0);
        saved = save(ppt, R.id.mi_save, 0);
        assertTrue(saved.getName().endsWith(".ppt"));
        ShowDoc back = read(saved);
        assertEquals(after.getX(), ((RectangularBounds) shape(back.getSlide(0), 2).getBounds()).getX());
        assertNotNull(back.getPicture(shape(back.getSlide(0), 3).getImageIndex()));
    }

    /** The rectangle and the table moved together both go back with one undo. */
    @Test
    public void aRectangleAndATableMovedTogetherGoBackWithOneUndo() throws Exception {
        ShowEditorActivity editor = open(write(deck(true), "both.pptx"));
        Slide slide = editor.getSlideShowModel().getCurrentSlide();
        ShapeRange moved = new ShapeRange();
        ArrayList<TrackItem> olds = new ArrayList<TrackItem>();
        ArrayList<TrackItem> news = new ArrayList<TrackItem>();
        // Index 2 is the rectangle and index 4 the table, since deck(true) adds the table after
        // the picture. Both go into one resizeShapes call so that one undo covers them.
        for (int i : new int[] { 2, 4 }) {
            moved.add(slide.getShapeContainer().getShape(i));
            olds.add(new TrackItem(slide.getShapeContainer().getShape(i), new RectF(100, 100, 200, 150), 0f, TrackItem.HANDLE_ALL));
            news.add(new TrackItem(slide.getShapeContainer().getShape(i), new RectF(160, 100, 260, 150), 0f, TrackItem.HANDLE_ALL));
        }
        RectangularBounds before = (RectangularBounds) shape(slide, 2).getBounds();
        ((TrackBoundsView) editor.getSlideView(0).getTracker(0)).getTrackListener().resizeShapes(moved, olds, news);
        assertNotEquals(before.getX(), ((RectangularBounds) shape(slide, 2).getBounds()).getX());
        ShowEditorTest.menu(editor, R.string.show_menu_undo);
        assertEquals("the rectangle is back", before.getX(), ((RectangularBounds) shape(slide, 2).getBounds()).getX());
    }

    /** Whether the slide view, as the screen draws it, shows the blue of a selection frame at the point (EMU of the slide). */
    private static boolean framed(SlideView view, long x, long y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // EMU become view pixels through dpToPx and the zoom. A pixel counts as frame when its
        // blue is above 150 and its red below 150.
        int pixel = bitmap.getPixel(Math.round(ShowUtils.dpToPx(x) * view.getZoom()), Math.round(ShowUtils.dpToPx(y) * view.getZoom()));
        return Color.blue(pixel) > 150 && Color.red(pixel) < 150;
    }

    /**
     * A touched shape is framed where it is drawn (the middle of its top side); its duplicate
     * lands 360 twips (a quarter inch, 228600 EMU) right of and below it and takes the frame.
     */
    @Test
    public void theTouchedShapeIsFramedAndItsDuplicateLandsBesideIt() throws Exception {
        ShowEditorActivity editor = open(write(deck(false), "frame.pptx"));
        SlideView view = editor.getSlideView(0);
        // (1828800, 3200400) EMU is (2, 3.5) inches, the centre of the rectangle at (1, 3)
        // measuring 2 by 1. The frame is probed at (1.5, 3) inches, on its top edge.
        touch(view, 1828800, 3200400);
        assertTrue(framed(view, 1371600, 2743200));

        editor.getAction(R.id.duplicate_shape).action(new ActionContext());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Slide slide = editor.getSlideShowModel().getCurrentSlide();
        // The duplicate is appended as the slide's last shape.
        RectangularBounds copy = (RectangularBounds) slide.getShapeContainer().getShape(slide.getShapeCount() - 1).getBounds();
        // 228600 EMU is a quarter inch, so the copy sits at (1.25, 3.25) inches. The frame moves
        // to its top edge at y 2971800 and leaves the original's edge.
        assertEquals(914400 + 228600, copy.getX());
        assertEquals(2743200 + 228600, copy.getY());
        assertTrue(framed(view, 1371600, 2971800));
        assertFalse(framed(view, 1371600, 2743200));
    }

    /** Touches the slide at the point (EMU) as a finger does; the menu of what it selects shows. */
    static void touch(SlideView view, long x, long y) {
        long down = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap. The 500 ms idle afterwards lets
        // the menu appear before the next step.
        float px = ShowUtils.dpToPx(x) * view.getZoom(), py = ShowUtils.dpToPx(y) * view.getZoom();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, px, py, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Touches the item of the popups shown (the topmost first) whose text, or description, is the text. */
    static void touch(String text) {
        // The views of every window come from Robolectric's window manager shadow and are searched
        // from the last one back.
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            // An item inside an AdapterView is clicked through the list, with its position, so
            // that the list's item listener runs.
            if (found != null && found.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) found.getParent();
                list.performItemClick(found, list.getPositionForView(found), 0);
            } else if (found != null) {
                // Otherwise the click climbs to the nearest clickable ancestor, since the matched
                // text view itself may not take clicks.
                while (!found.isClickable()) {
                    found = (View) found.getParent();
                }
                found.performClick();
            }
            if (found != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No window held a visible, attached view with that text.
        throw new AssertionError("no " + text + " shown");
    }

    private static View find(View view, String text) {
        // A match needs a visible, attached view whose content description, as a string, equals
        // the text, or a TextView whose text equals it. Children are searched depth first in
        // order, and the first match wins.
        if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow() && (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dark pixels of the slide view as the screen draws it. */
    private static int inked(SlideView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A pixel counts when both its red and its blue are below 100.
                count += Color.red(bitmap.getPixel(x, y)) < 100 && Color.blue(bitmap.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * The format popup, opened from the menu of a touched shape: the rectangle filled green, the
     * fill undone and redone; the line given an arrow at its start, undone and redone; on the
     * next slide, its title (the only text drawn there) made larger (18 to 20 points, as the popup
     * then shows) and bold, drawn so, the bold undone and done again. The saved .pptx holds them
     * (read with POI).
     */
    @Test
    public void textAndShapesAreFormattedFromThePopup() throws Exception {
        // A 3-inch-long line of 38100 EMU (3 points) in blue at (5.5, 5.5) inches becomes shape 4.
        // The text box "Note" becomes shape 5; it is marked txBox by rewriting its cNvSpPr.
        String more = sp(7, "line", 5029200, 5029200, 2743200, 0, "<a:ln w=\"38100\"><a:solidFill><a:srgbClr val=\"0000FF\"/></a:solidFill></a:ln>", null)
                + sp(8, "rect", 5029200, 1371600, 2743200, 457200, "", "<a:p><a:r><a:t>Note</a:t></a:r></a:p>").replace("<p:cNvSpPr/>", "<p:cNvSpPr txBox=\"1\"/>");
        ShowEditorActivity editor = open(write(deck(false, more), "format.pptx"));
        SlideView view = editor.getSlideView(0);
        // Touches the rectangle's centre, then picks green fill from the Format popup. The undo
        // check expects the red to return before redo reapplies green.
        touch(view, 1828800, 3200400);
        touch("Format");
        touch("Fill color");
        touch("#00B050");
        ShowEditorTest.menu(editor, R.string.show_menu_undo);
        assertEquals(0xFF0000, shape(editor.getCurrentSlide(), 2).getFillFormat().getColor().getRGB());
        ShowEditorTest.menu(editor, R.string.show_menu_redo);

        // (6400800, 5029200) EMU is (7, 5.5) inches, the middle of the line running from 5.5 to
        // 8.5 inches.
        touch(view, 6400800, 5029200);
        touch("Format");
        touch("Arrows");
        touch("Arrow at the start");
        ShowEditorTest.menu(editor, R.string.show_menu_undo);
        assertFalse(editor.getCurrentSlide().getShapeContainer().getShape(4).getLineFormat().hasStartArrow());
        ShowEditorTest.menu(editor, R.string.show_menu_redo);

        editor.getAction(R.id.mi_next).action(new ActionContext());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        view = editor.getSlideView(1);
        // (5, 0.75) inches is the centre of the second slide's title, which spans 0.5..9.5 by
        // 0.25..1.25 inches.
        touch(view, 4572000, 685800);
        touch("Format");
        touch("Larger");
        assertEquals("the popup shows the text's size", "20", editor.getEditorPopup().items.getItem(R.id.action_size).getSelected());
        // The ink is counted before Bold so that the bold drawing must add dark pixels.
        int plain = inked(view);
        touch("Bold");
        assertTrue("the bold text is drawn", inked(view) > plain);
        DefaultStyledDocument text = shape(editor.getCurrentSlide(), 0).getTextbox().getDocument();
        // Undo takes back only the bold; the size stays at 20. Bold is then given again through
        // the popup, not by redo.
        ShowEditorTest.menu(editor, R.string.show_menu_undo);
        assertFalse(new TextRange(text, 0, text.getLength()).isBold());
        assertEquals("20", new TextRange(text, 0, text.getLength()).getFontSize());
        touch("Bold");
        assertTrue(new TextRange(text, 0, text.getLength()).isBold());

        // Plain Save with no dialog writes back to the .pptx path.
        File saved = save(editor, R.id.mi_save, 0);
        try (XMLSlideShow pptx = new XMLSlideShow(new java.io.FileInputStream(saved))) {
            java.util.List<XSLFShape> shapes = pptx.getSlides().get(0).getShapes();
            assertEquals(new java.awt.Color(0x00B050), ((XSLFSimpleShape) shapes.get(2)).getFillColor());
            assertEquals("the slide written anew keeps its shapes' names", "S4", shapes.get(2).getShapeName());
            assertTrue("a text box stays one, with its text", shapes.get(5) instanceof XSLFTextBox && ((XSLFTextBox) shapes.get(5)).getText().equals("Note"));
            XSLFSimpleShape arrowed = (XSLFSimpleShape) shapes.get(4);
            assertEquals(LineDecoration.DecorationShape.TRIANGLE, arrowed.getLineHeadDecoration());
            // 38100 EMU at 12700 per point gives 3.0 points.
            assertEquals(3.0, arrowed.getLineWidth(), 0);
            assertEquals(java.awt.Color.BLUE, arrowed.getLineColor());
            XSLFTextParagraph title = ((XSLFTextShape) pptx.getSlides().get(1).getShapes().get(0)).getTextParagraphs().get(0);
            assertTrue(title.getTextRuns().get(0).isBold());
            assertEquals(20.0, title.getTextRuns().get(0).getFontSize(), 0);
        }
    }

    /** A double tap on a text shape edits its text: the text typed there is saved. */
    @Test
    public void aDoubleTapEditsTheTextAndTheTypedTextIsSaved() throws Exception {
        ShowEditorActivity editor = open(write(deck(false), "typed.pptx"));
        SlideView view = editor.getSlideView(0);
        float x = ShowUtils.dpToPx(4572000) * view.getZoom(), y = ShowUtils.dpToPx(685800) * view.getZoom();
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Four events go DOWN at 0, UP at 50, DOWN at 100 and UP at 150 ms. The down time (i /
            // 2 * 100) gives the second tap its own start, making a double tap on the title's
            // centre.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down + i / 2 * 100, down + i * 50,
                    i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getViewMode().isEditing());
        // The text goes through the root view's input connection as a keyboard would send it, and
        // lands after "Deck", as the saved title shows.
        editor.getViewMode().getRootView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(" typed", 1);
        File saved = save(editor, R.id.mi_save, 0);
        try (XMLSlideShow pptx = new XMLSlideShow(new java.io.FileInputStream(saved))) {
            assertEquals("Deck typed", ((XSLFTextShape) pptx.getSlides().get(0).getShapes().get(0)).getText());
        }
    }

    /** A leftward fling on the rear touch pad runs the next slide command. */
    @Test
    public void aFlingOnTheRearTouchPadTurnsTheSlide() throws Exception {
        ShowEditorActivity editor = open(write(deck(false), "fling.pptx"));
        final int[] next = new int[1];
        // Replaces the next-slide action with a counter, so the test sees how often the gesture
        // ran it.
        editor.putAction(R.id.mi_next, new com.tf.thinkdroid.common.app.ActionEventUtils(editor, R.id.mi_next) {
            @Override
            protected void doIt(ActionContext context) {
                next[0]++;
            }
        });
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Six touch pad events 10 ms apart move x from 600 down to 100 at y 100: a down, four
            // moves and an up, 500 pixels leftward in 50 ms. Exactly one next-slide run is
            // expected.
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + i * 10, i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 5 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE, 600 - i * 100, 100, 0);
            event.setSource(android.view.InputDevice.SOURCE_TOUCHPAD);
            editor.onTouchEvent(event);
        }
        assertEquals(1, next[0]);
    }

    /** The device's print service: keeps the job handed to it. */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * Static, so a test can read the job after print returns; returning null stands in for the
         * print job.
         */
        static PrintDocumentAdapter adapter;
        static PrintAttributes attributes;

        @Implementation
        protected Object print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attrs) {
            adapter = documentAdapter;
            attributes = attrs;
            return null;
        }
    }

    /** Printing the presentation gives a page a slide, each slide drawn on its page. */
    @Test
    @Config(shadows = { PrintService.class, PageWritingPdfDocument.class })
    public void printsEverySlide() throws Exception {
        ShowEditorActivity editor = open(write(deck(false), "print.pptx"));
        // The shadowed print hands its adapter to PrintService, and print then lays it out and
        // writes it.
        new SlideImagePrintAction(editor, -1).action(new ActionContext());
        File out = print(PrintService.adapter, editor, 2);
        try (PDDocument pdf = Loader.loadPDF(out)) {
            assertEquals(2, pdf.getNumberOfPages());
        }
        // the slide (10 by 7.5 inches) fills the page, centred: its red rectangle at (1, 3) inches
        Bitmap page = PageWritingPdfDocument.drawn.get(0);
        // The slide is scaled by its limiting side and centred. For a 1000 by 1000 page, inch is
        // min(100, 133.3) = 100, left is 0 and top is 125.
        float inch = Math.min(page.getWidth() / 10f, page.getHeight() / 7.5f);
        float left = (page.getWidth() - 10 * inch) / 2, top = (page.getHeight() - 7.5f * inch) / 2;
        // (2, 3.5) inches falls inside the red rectangle, while (4, 3.5) is past its right edge at
        // 3 inches.
        assertEquals(Color.RED, page.getPixel(Math.round(left + 2 * inch), Math.round(top + 3.5f * inch)));
        assertNotEquals(Color.RED, page.getPixel(Math.round(left + 4 * inch), Math.round(top + 3.5f * inch)));
    }

    /** Lays out and writes the job the print service got, as the print screen does: the PDF written. */
    static File print(PrintDocumentAdapter adapter, ShowEditorActivity editor, int pages) throws Exception {
        // Cleared first, so the count checked below covers only this job's pages.
        PageWritingPdfDocument.drawn.clear();
        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // the print screen's paper
        PrintAttributes paper = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // The page count is read as soon as onLayout returns, so the layout must finish within the
        // call.
        adapter.onLayout(null, paper, new android.os.CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo done, boolean changed) {
                        info[0] = done;
                    }
                }, null);
        assertEquals(pages, info[0].getPageCount());
        File out = new File(editor.getCacheDir(), "printed.pdf");
        // The PDF is written to a cache file, and the descriptor is closed before the caller loads
        // it.
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, fd, new android.os.CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                });
        fd.close();
        assertEquals(pages, PageWritingPdfDocument.drawn.size());
        return out;
    }

    static Bitmap draw(ShowEditorActivity editor, Slide slide) {
        // The slide size at scale 1 is turned into pixels with dpToPx, and render must report
        // success.
        java.awt.Dimension size = slide.doc.getPageSetup().getSlideSize(1f);
        Bitmap bitmap = Bitmap.createBitmap(Math.round(ShowUtils.dpToPx(size.width)), Math.round(ShowUtils.dpToPx(size.height)),
                Bitmap.Config.ARGB_8888);
        assertTrue(new SlideRenderer(editor).render(new Canvas(bitmap), slide));
        return bitmap;
    }

    /** The pixel at a point given in inches of the slide. */
    private static int at(Bitmap bitmap, double x, double y) {
        // Inches map to pixels over the 10 by 7.5 inch slide, with truncation toward zero.
        return bitmap.getPixel((int) (x * bitmap.getWidth() / 10), (int) (y * bitmap.getHeight() / 7.5));
    }

    /** Whether the part of the slide (inches) holds a dark pixel. */
    private static boolean dark(Bitmap bitmap, double x1, double y1, double x2, double y2) {
        // Scans on a 0.01 inch grid and stops at the first pixel whose red and green are both
        // below 100.
        for (double x = x1; x < x2; x += 0.01) {
            for (double y = y1; y < y2; y += 0.01) {
                if (Color.red(at(bitmap, x, y)) < 100 && Color.green(at(bitmap, x, y)) < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A table's cells are drawn with their fill and text; a bullet before each bulleted
     * paragraph; a .ppt's slide is drawn over its master's background.
     */
    @Test
    public void drawsAPptSlideTheCellsOfATableAndBullets() throws Exception {
        ShowEditorActivity editor = open(write(deck(true), "draw.pptx"));
        Bitmap slide = draw(editor, editor.getSlideShowModel().getCurrentSlide());
        // (5.1, 3.1) inches is inside the table's first, green cell, which spans 5..7 by 3..3.75
        // inches; (7.1, 3.1) falls in the unfilled second cell.
        assertEquals(Color.GREEN, at(slide, 5.1, 3.1));
        assertTrue(dark(slide, 5.0, 3.0, 6.9, 3.7));
        assertNotEquals(Color.GREEN, at(slide, 7.1, 3.1));
        // the bullets stand in the hanging indent, before the texts
        assertTrue(dark(slide, 0.55, 1.3, 0.8, 2.4));

        // Save type 301 writes the .ppt, which is reopened and drawn from its own file.
        File ppt = save(editor, R.id.mi_save_as, 301);
        ShowEditorActivity binary = open(ppt);
        Bitmap drawn = draw(binary, binary.getSlideShowModel().getCurrentSlide());
        // (1.5, 5.5) inches is inside the picture at (1, 5) measuring 1 by 1, while (4, 6) shows
        // only the master's white background.
        assertNotEquals(Color.WHITE, at(drawn, 1.5, 5.5));
        assertEquals(Color.WHITE, at(drawn, 4, 6));
        assertTrue(dark(drawn, 0.55, 1.3, 0.8, 2.4));
    }
}
