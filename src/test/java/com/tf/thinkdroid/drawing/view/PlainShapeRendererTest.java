/*
 * Renders drawing shapes into small ARGB bitmaps under native graphics and checks chosen pixels
 * for fill, outline, cropped pictures, groups, text, background fill, arrowheads and the shadow,
 * glow, reflection and soft-edge effects. Most tests build a red-filled, blue-outlined shape with
 * shape() and render it with draw() into the square 10..90 of a white 100 by 100 bitmap. In that
 * square, x 50 is inside, x 10 or 90 is on the edge and x 3 or 5 is outside. Pictures come either
 * from DrawingImageManager by id or from the picture table of the document the shape belongs to,
 * which Page supplies.
 */
package com.tf.thinkdroid.drawing.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.PresetPath;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlainShapeRendererTest {

    /**
     * Every shape gets a red fill and a 3-wide blue outline, so a pixel's colour tells fill,
     * outline and background apart.
     */
    private static AutoShape shape(int type) {
        AutoShape shape = new AutoShape(type);
        FillFormat fill = new FillFormat();
        fill.setColor(new MSOColor(MSOColor.fromRGB(255, 0, 0)));
        shape.setFillFormat(fill);
        LineFormat line = new LineFormat();
        line.setColor(new MSOColor(MSOColor.fromRGB(0, 0, 255)));
        line.setWidth(3);
        shape.setLineFormat(line);
        return shape;
    }

    /**
     * The bitmap is erased to white first so any pixel the renderer leaves untouched reads as
     * Color.WHITE.
     */
    private static Bitmap draw(AutoShape shape) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        new PlainShapeRenderer(shape).draw(new Canvas(bitmap), new Rect(10, 10, 90, 90));
        return bitmap;
    }

    @Test
    public void drawsFillInsideAndOutlineOnTheEdge() {
        Bitmap bitmap = draw(shape(PresetPath.RECTANGLE));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        // x 10 is the left edge of the drawing rectangle, where the outline is drawn over the
        // fill.
        assertEquals(Color.BLUE, bitmap.getPixel(10, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(3, 3));
    }

    /** The slide renderer hands the shape's document bounds (EMU) and its rectangle on screen. */
    @Test
    public void drawsIntoTheScreenRectangleNotTheDocumentBounds() {
        // The first Rect holds document bounds in EMU, while the RectF 20..80 by 20..40 is the
        // screen rectangle; row 30 lies inside that rectangle and row 60 below it.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        new PlainShapeRenderer(shape(PresetPath.RECTANGLE)).draw(new Canvas(bitmap),
                new Rect(914400, 914400, 6914400, 1914400), new RectF(20, 20, 80, 40));
        assertEquals(Color.RED, bitmap.getPixel(50, 30));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 60));
    }

    @Test
    public void ellipseLeavesTheCornersOfItsBoundsEmpty() {
        Bitmap bitmap = draw(shape(PresetPath.ELLIPSE));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        // The point 15,15 lies inside the bounds but outside the ellipse inscribed in them, so it
        // stays white.
        assertEquals(Color.WHITE, bitmap.getPixel(15, 15));
    }

    @Test
    public void pictureShowsTheCroppedPartOfItsImage() {
        // A 2 by 1 image: a green pixel on the left and a magenta one on the right.
        Bitmap image = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.GREEN);
        image.setPixel(1, 0, Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the PNG bytes under id 7, the picture id the blip below refers to.
        DrawingImageManager.putImage(7, png.toByteArray());

        AutoShape picture = new AutoShape(75);
        BlipFormat blip = new BlipFormat();
        blip.setPictureId(7);
        // Ratio bounds 0.5 to 1 horizontally keep only the right half of the image, so the magenta
        // pixel is stretched across the whole rectangle and both x 20 and x 80 read magenta.
        blip.setRatioBounds(new RatioBounds(0.5, 0, 1, 1));
        picture.setBlipFormat(blip);
        LineFormat noLine = new LineFormat();
        // The outline is turned off so only picture pixels are drawn.
        noLine.setLineOn(false);
        picture.setLineFormat(noLine);

        Bitmap bitmap = draw(picture);
        assertEquals(Color.MAGENTA, bitmap.getPixel(20, 50));
        assertEquals(Color.MAGENTA, bitmap.getPixel(80, 50));
    }

    @Test
    public void groupDrawsEachChildInItsPartOfTheGroup() {
        GroupShape group = new GroupShape();
        group.setBounds(new RectangularBounds(0, 0, 100, 100));
        AutoShape right = shape(PresetPath.RECTANGLE);
        // Child bounds are fractions of the group as x, y, width and height: x from 0.5 and width
        // 0.5 give the right half, so x 75 is red and x 25 stays white.
        right.setBounds(new ChildBounds(new Rectangle2D.Double(0.5, 0, 0.5, 1)));
        group.addChild(right);

        DrawableShape drawable = DrawableShapeFactory.create(group);
        // layout runs after setBounds, so the child's place is worked out from the group's bounds
        // before drawing.
        drawable.setBounds(new Rectangle(0, 0, 100, 100));
        drawable.layout();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        drawable.draw(new Canvas(bitmap), new Rect(0, 0, 100, 100), new RectF(0, 0, 100, 100), 1f);
        assertEquals(Color.RED, bitmap.getPixel(75, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(25, 50));
    }

    @Test
    public void unfilledShapeDrawsOnlyItsOutline() {
        AutoShape shape = shape(PresetPath.RECTANGLE);
        FillFormat fill = shape.getFillFormat();
        // With the fill off, the centre stays white while the outline at x 90 is still drawn.
        fill.setFilled(false);
        Bitmap bitmap = draw(shape);
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(90, 50));
    }

    /** A page whose document keeps its pictures in a table, as documents do. */
    private static final class Page implements com.tf.drawing.DrawingContainer, com.tf.drawing.DrawingDocument {
        /**
         * The list is built with the page as its owner, which makes the page the container of each
         * added shape.
         */
        final com.tf.drawing.ShapeList shapes = new com.tf.drawing.ShapeList(this);
        final java.util.List<com.tf.common.imageutil.TFPicture> pictures = new java.util.ArrayList<com.tf.common.imageutil.TFPicture>();
        final Table table = new Table();

        final class Table implements com.tf.drawing.DrawingStorage, com.tf.drawing.PictureTable {
            public int addPicture(com.tf.common.imageutil.TFPicture picture) {
                pictures.add(picture);
                // The returned index is the position just appended, the value a blip stores as its
                // picture id.
                return pictures.size() - 1;
            }

            public com.tf.common.imageutil.TFPicture getPicture(int index) {
                // An index outside the list gives null instead of throwing.
                return index >= 0 && index < pictures.size() ? pictures.get(index) : null;
            }

            public int getPictureCount() {
                return pictures.size();
            }

            public void dispose() {
            }
        }

        public com.tf.drawing.ShapeContainer getShapes() {
            return shapes;
        }

        public com.tf.drawing.DrawingDocument getDrawingDocument() {
            // The page serves as its own drawing document, so a shape's container leads straight
            // to the picture table.
            return this;
        }

        public com.tf.drawing.IShape getDefaultShape() {
            return null;
        }

        public com.tf.drawing.DrawingStorage getStorage() {
            // The storage handed out is the same table the test adds its picture to.
            return table;
        }

        public com.tf.drawing.DrawingIDMap getDrawingIDMap() {
            return null;
        }
    }

    @Test
    public void pictureIsFoundInThePictureTableOfTheShapesDocument() {
        Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.CYAN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Page page = new Page();
        int index = page.table.addPicture(new com.tf.common.imageutil.TFPicture(png.toByteArray(), "png"));

        AutoShape picture = new AutoShape(75);
        BlipFormat blip = new BlipFormat();
        blip.setPictureId(index);
        picture.setBlipFormat(blip);
        LineFormat noLine = new LineFormat();
        noLine.setLineOn(false);
        picture.setLineFormat(noLine);
        page.shapes.addShape(picture);
        // Adding the shape to the page's list sets the page as its container, the link from the
        // shape to the table.
        assertEquals(page, picture.getContainer());
        // Clearing the shared image cache means the cyan pixel can come only from the page's
        // table, not from an id registered earlier.
        DrawingImageManager.clear();

        Bitmap bitmap = draw(picture);
        assertEquals(Color.CYAN, bitmap.getPixel(50, 50));
    }

    @Test
    public void textShapeRendererDrawsTheTextOverTheShape() {
        AutoShape shape = shape(PresetPath.RECTANGLE);
        // An empty text box is enough to give the shape text for the text renderer to draw.
        shape.setClientTextbox(new com.tf.drawing.IClientTextbox() {
        });
        final float[] box = new float[2];
        // A stub text drawer that records the size it is given and paints a black 10 by 10 square
        // at its own origin.
        TextShapeRenderer renderer = new TextShapeRenderer(shape, new ShapeTextRenderer() {
            public void drawShape(Canvas canvas, com.tf.drawing.IShape s, float width, float height) {
                box[0] = width;
                box[1] = height;
                android.graphics.Paint p = new android.graphics.Paint();
                p.setColor(Color.BLACK);
                canvas.drawRect(0, 0, 10, 10, p);
            }
        });
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        renderer.draw(new Canvas(bitmap), new Rect(10, 10, 90, 90), 1f);
        // 80 by 80 is the full 10..90 rectangle, so the text gets the whole shape; pixel 15,15 is
        // 5,5 in the text's coordinates and reads black, while the centre keeps the red fill.
        assertEquals(80f, box[0], 0f);
        assertEquals(80f, box[1], 0f);
        assertEquals(Color.BLACK, bitmap.getPixel(15, 15));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
    }

    @Test
    public void backgroundFillCoversThePage() {
        AutoShape background = shape(PresetPath.RECTANGLE);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Filling the whole 40 by 30 page reaches both the first corner 0,0 and the last pixel
        // 39,29.
        FillPainter.fillBackground(new Canvas(bitmap), new Rectangle(0, 0, 40, 30), background, false, null);
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(39, 29));
        background.getFillFormat().setFilled(false);
        FillPainter.fillBackground(new Canvas(bitmap), new Rectangle(0, 0, 40, 30), background, false, null);
        // The bitmap was still red from the first call, so white here shows an unfilled background
        // is painted white over it rather than left as it was.
        assertEquals(Color.WHITE, bitmap.getPixel(20, 15));
    }

    /**
     * Counts exactly blue pixels in the half-open box x0..x1 by y0..y1; blended edge pixels of
     * another colour are not counted.
     */
    private static int bluePixelsNear(Bitmap bitmap, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (bitmap.getPixel(x, y) == Color.BLUE) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void lineEndsAreDrawnAtTheEndsOfALine() {
        AutoShape plain = shape(PresetPath.LINE);
        AutoShape arrow = shape(PresetPath.LINE);
        arrow.getLineFormat().setEndArrowType(LineFormat.ARROW_TRIANGLE);
        // Samples 20 px squares at the two corners 10,10 and 70,70 of the drawing rectangle.
        int plainEnd = bluePixelsNear(draw(plain), 70, 70, 90, 90);
        int arrowEnd = bluePixelsNear(draw(arrow), 70, 70, 90, 90);
        int arrowStart = bluePixelsNear(draw(arrow), 10, 10, 30, 30);
        // The start of the arrow line carries no head, so it matches the plain line's end; the
        // triangle head must add more than 15 blue pixels at the far end.
        assertEquals(plainEnd, arrowStart);
        org.junit.Assert.assertTrue(arrowEnd + " > " + plainEnd, arrowEnd > plainEnd + 15);
    }

    @Test
    public void outerShadowIsDrawnBesideTheShape() {
        AutoShape shape = shape(PresetPath.RECTANGLE);
        assertEquals(Color.WHITE, draw(shape).getPixel(95, 50));
        com.tf.drawing.OuterShadowFormat shadow = new com.tf.drawing.OuterShadowFormat();
        shadow.setEnabled(true);
        // The distance is in EMU, 12700 per point, so this is 5 points; direction 0 casts the
        // shadow to the right.
        shadow.setDistance(5 * 12700);
        shadow.setDirection(0);
        shadow.setColor(new MSOColor(MSOColor.fromRGB(0, 128, 0)));
        shape.setOuterShadowFormat(shadow);
        Bitmap bitmap = draw(shape);
        // x 95 lies just right of the shape, where the green 0,128,0 shadow now shows, while x 5
        // on the left stays white.
        assertEquals(0xFF008000, bitmap.getPixel(95, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(5, 50));
    }

    @Test
    public void glowSurroundsTheShape() {
        AutoShape shape = shape(PresetPath.RECTANGLE);
        com.tf.drawing.GlowFormat glow = new com.tf.drawing.GlowFormat();
        glow.setEnabled(true);
        // A 6-point glow radius, in EMU at 12700 per point.
        glow.setRadius(6 * 12700);
        glow.setColor(new MSOColor(MSOColor.fromRGB(255, 255, 0)));
        shape.put(com.tf.drawing.IShape.GLOW_FORMAT, glow);
        Bitmap bitmap = draw(shape);
        // Row 7 is 3 px above the top edge, inside the glow's reach.
        int outside = bitmap.getPixel(50, 7);
        // yellowish: red and green strong, blue weak
        org.junit.Assert.assertTrue(Integer.toHexString(outside), Color.blue(outside) < 200 && Color.red(outside) > 200);
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
    }

    @Test
    public void reflectionMirrorsTheShapeBelowIt() {
        AutoShape shape = shape(PresetPath.RECTANGLE);
        com.tf.drawing.ReflectionFormat reflection = new com.tf.drawing.ReflectionFormat();
        reflection.setEnabled(true);
        // On a scale where 100000 is full, the reflection starts fully opaque and fades to nothing
        // at the full end position.
        reflection.setStartAlpha(100000);
        reflection.setEndAlpha(0);
        reflection.setEndPosition(100000);
        shape.put(com.tf.drawing.IShape.REFLECTION_FORMAT, reflection);
        // The bitmap is 200 tall so there is room below the shape, which ends at row 90, for the
        // mirrored copy.
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        new PlainShapeRenderer(shape).draw(new Canvas(bitmap), new Rect(10, 10, 90, 90), 1f);
        // Row 105 lies close to the shape's bottom edge where the reflection is still strong red;
        // row 165 is farther down where it has faded toward white, so its green channel is higher.
        int near = bitmap.getPixel(50, 105);
        int far = bitmap.getPixel(50, 165);
        org.junit.Assert.assertTrue(Integer.toHexString(near), Color.red(near) > 200 && Color.green(near) < 120);
        org.junit.Assert.assertTrue(Integer.toHexString(far), Color.green(far) > Color.green(near));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 195));
    }

    @Test
    public void softEdgesFadeTheShapeAtItsOutline() {
        AutoShape shape = shape(PresetPath.RECTANGLE);
        shape.getLineFormat().setLineOn(false);
        com.tf.drawing.SoftEdgesFormat soft = new com.tf.drawing.SoftEdgesFormat();
        soft.setEnabled(true);
        // A 10-point soft-edge radius, in EMU at 12700 per point.
        soft.setRadius(10 * 12700);
        shape.put(com.tf.drawing.IShape.SOFT_EDGES_FORMAT, soft);
        Bitmap bitmap = draw(shape);
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        // x 11 sits right at the edge, where the fade is strongest, so it blends with the white
        // background and its green channel is high.
        int edge = bitmap.getPixel(11, 50);
        org.junit.Assert.assertTrue(Integer.toHexString(edge), Color.green(edge) > 120);
        // x 18 is farther inside and less faded, so its green channel must be lower than at the
        // edge.
        int inside = bitmap.getPixel(18, 50);
        org.junit.Assert.assertTrue(Integer.toHexString(inside), Color.green(inside) < Color.green(edge));
    }

    @Test
    public void innerShadowDarkensTheEdgeItFallsFrom() {
        AutoShape shape = shape(PresetPath.RECTANGLE);
        shape.getLineFormat().setLineOn(false);
        com.tf.drawing.InnerShadowFormat shadow = new com.tf.drawing.InnerShadowFormat();
        shadow.setEnabled(true);
        // A 6-point inner shadow distance, in EMU at 12700 per point.
        shadow.setDistance(6 * 12700);
        shadow.setDirection(0); // falls to the right: the left edge inside is shaded
        shadow.setColor(new MSOColor(MSOColor.fromRGB(0, 0, 0)));
        shape.put(com.tf.drawing.IShape.INNER_SHADOW_FORMAT, shadow);
        Bitmap bitmap = draw(shape);
        assertEquals(Color.BLACK, bitmap.getPixel(13, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        // The right inside edge, opposite the shaded one, keeps the plain red fill.
        assertEquals(Color.RED, bitmap.getPixel(87, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(5, 50));
    }
}
