/*
 * Renders a drawing shape to PNG bytes and records where that image sits in shape coordinates.
 * createImage hands group shapes to renderGroupShape. For other shapes it sizes a bitmap from the
 * shape's picture, its line width or its bounds. It then draws the shape through its drawable,
 * optionally stacks a reflection below it, and encodes the result. Both paths store the image
 * bounds in the shape's blip format, catch any Throwable, and recycle their bitmaps in finally.
 */
package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.base.TFLog;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.ex.ShapeImageFilter;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.UnitConverter;
import com.tf.thinkdroid.common.app.DisplayInfo;
import com.tf.thinkdroid.drawing.view.BasicDrawableShape;
import com.tf.thinkdroid.drawing.view.DrawableShape;
import com.tf.thinkdroid.drawing.view.DrawableShapeFactory;
import com.tf.thinkdroid.drawing.view.GroupDrawableShape;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ShapeImageRenderer extends ShapeImageFilter {
    @Override
    public final RoBinary createImage(final IShape shape) {
        // Groups are laid out and sized as a whole, so they take a separate path with its own
        // bitmap sizing.
        if (shape instanceof GroupShape) {
            return renderGroupShape((GroupShape) shape);
        }
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;
        Bitmap shapeBitmap = null, reflectedBitmap = null;
        try {
            ShapeBounds sb = shape.getBounds();
            Rectangle r = new Rectangle();
            Rectangle2D bounds;
            // RectBounds computes bounds from the shape itself; any other bounds kind falls back
            // to the coordinate space rectangle. The values are truncated to int and stay in shape
            // units until UnitConverter turns them into pixels.
            if ( sb instanceof RectBounds ) {
                bounds = ((RectBounds) sb).getBounds(shape);
            } else {
                bounds = shape.getCoordinateSpace().getBounds2D();
            }
            int left = (int) bounds.getX();
            int top = (int) bounds.getY();
            int width = (int) bounds.getWidth();
            int height = (int) bounds.getHeight();
            final double rotation = shape.getRotation();
            final GlowFormat glow = shape.getGlowFormat();
            final ReflectionFormat ref = shape.getReflectionFormat();
            final BlipFormat blipFormat = (BlipFormat)shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
            // Create bitmap for rendering
            final int blipId = blipFormat != null ? blipFormat.getIntFirst() : 0;
            if (blipFormat != null && blipId > 0) {
                // With a picture, the blank bitmap takes the picture's pixel size instead of the
                // shape bounds; the drawable paints into it below.
                Bitmap bmp = DrawingImageManager.getBitmap(blipId, shape, null);
                shapeBitmap = Bitmap.createBitmap(
                        bmp.getWidth(),
                        bmp.getHeight(), Bitmap.Config.ARGB_8888);
            } else if (shape.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_WIDTH)) {
                LineFormat lf = shape.getLineFormat();
                int w;
                // A shape exactly one unit wide gets a bitmap as wide as the line, rounded up. The
                // width is multiplied by 7 for open arrow heads or 4 for other heads so they fit,
                // then rounded to pixels. Example: line width 2.3 gives 3, and with an open arrow
                // 21.
                if (width == 1) {
                    w = (int)Math.ceil(lf.getWidth());
                    if (lf.hasStartArrow() || lf.hasEndArrow()) {
                        if (lf.getStartArrowStyle() == LineFormat.ARROW_OPEN || lf.getEndArrowStyle() == LineFormat.ARROW_OPEN) {
                            w *= 7;
                        } else {
                            w *= 4;
                        }
                    }
                    w = UnitConverter.roundToPixels((float) w);
                    shapeBitmap = DrawingImageManager.createRatioBitmap(w,
                            UnitConverter.toPixels(height),
                            Bitmap.Config.ARGB_8888, null);
                    // The pixel width is converted back to shape units, and the left edge moves by
                    // half of it so the line stays centred in the wider box.
                    width = UnitConverter.fromPixels(w);
                    left = left - (width/2);
                } else if (height == 1) {
                    w = (int)Math.ceil(lf.getWidth());
                    if (lf.hasStartArrow() || lf.hasEndArrow()) {
                        if (lf.getStartArrowStyle() == LineFormat.ARROW_OPEN || lf.getEndArrowStyle() == LineFormat.ARROW_OPEN) {
                            w *= 7;
                        } else {
                            w *= 4;
                        }
                    }
                    w = UnitConverter.roundToPixels((float) w);
                    shapeBitmap = DrawingImageManager.createRatioBitmap(UnitConverter.toPixels(width),
                            w,
                            Bitmap.Config.ARGB_8888, null);
                    height = UnitConverter.fromPixels(w);
                    top = top - (height/2);
                } else {
                    shapeBitmap = DrawingImageManager.createRatioBitmap(UnitConverter.toPixels(width),
                            UnitConverter.toPixels(height),
                            Bitmap.Config.ARGB_8888, null);
                }
            } else {
                shapeBitmap = DrawingImageManager.createRatioBitmap(UnitConverter.toPixels(width),
                        UnitConverter.toPixels(height),
                        Bitmap.Config.ARGB_8888, null);
            }

            // When no bitmap could be made, nothing is drawn and the blip format is left
            // unchanged.
            if (shapeBitmap == null) {
                return null;
            }

            // draw to the shape bitmap.
            final int originalWidth = shapeBitmap.getWidth();
            final int originalHeight = shapeBitmap.getHeight();
            float ltAdd = 0f;
            if (glow != null && glow.isEnabled()) {
                // enlarge the bounds to leave room for the glow
                ltAdd = CSS2UnitValue.parse("" + glow.getRadius(), CSS2UnitValue.Unit.emu);
                // The bounds grow by the radius on every side. Example: radius 10 gives left minus
                // 10, top minus 10, width plus 20 and height plus 20.
                left -= ltAdd;
                top -= ltAdd;
                width += ltAdd * 2;
                height += ltAdd * 2;
            }
            final Canvas c = new Canvas(shapeBitmap);
            final DrawableShape drawable = DrawableShapeFactory.create(shape);
            float leftOffset = 0f, topOffset = 0f;
            // Without rotation, the shape is drawn at its unenlarged size, shifted by the glow
            // margin. The canvas is scaled by bitmap pixels per unit of the enlarged box. Example:
            // 200 pixels over 120 units, after a glow of 10 on a width of 100.
            if (rotation == 0.0) {
                // Drawing
                Rect bounds1 = new Rect(0, 0, (int)(width - ltAdd*2), (int)(height - ltAdd*2));
                c.scale(originalWidth/(float)width,
                        originalHeight/(float)height);
                leftOffset = ltAdd;
                topOffset = ltAdd;
                ((BasicDrawableShape)drawable).drawShape(c, bounds1, leftOffset, topOffset, 1.0f);
            } else {
                // if rotation is given to the shape, calculation the new left, top
                // and new width, height
                Rect bounds1 = new Rect(0, 0, width, height);
                // With rotation, the corners of the rotated box can fall at negative coordinates,
                // so their negated minimum becomes the drawing offset. The rotated width is that
                // offset plus the maximum. Example: a 100 by 100 square turned 45 degrees spans
                // about -20.7 to 120.7. That gives an offset of 20.7 and a width of about 141.4.
                float[] rotatedBounds = getRotatedBounds(bounds1, rotation);
                leftOffset = (-rotatedBounds[0]);
                topOffset = (-rotatedBounds[1]);
                float rWidth = leftOffset + rotatedBounds[2];
                float rHeight = topOffset + rotatedBounds[3];
                c.scale(originalWidth/rWidth,
                        originalHeight/rHeight);
                ((BasicDrawableShape)drawable).drawShape(c, bounds1, leftOffset, topOffset, 1.0f);
                // The recorded position and size become the rotated box, so the stored image
                // bounds match what was drawn.
                left -= leftOffset;
                top -= topOffset;
                width = (int)rWidth;
                height = (int)rHeight;
            }
            // apply reflection format
            final boolean defined_r = ref.isEnabled();
            float spaceForReflection = 0;
            if (defined_r) {
                // The reflection gap is round-tripped through fromPixels and toPixelsFloat to get
                // its size in pixels.
                spaceForReflection = UnitConverter.toPixelsFloat(UnitConverter.fromPixels(ref.getDistance()));
                Bitmap b = DrawingImageManager.getReflectionBitmap(shapeBitmap, ref);
                // The end position is scaled so 100000 means the full height. With 50000, a height
                // of 100 and a gap of 10, the reflection fills rows 110 to 160.
                float fadeEnd = (float)ref.getEndPosition()/100000;
                // The output holds the shape, the gap and a second full-height slot. The
                // reflection fills only the fadeEnd share of that slot, and the rest stays
                // transparent.
                reflectedBitmap = Bitmap.createBitmap(originalWidth,
                        originalHeight*2 + (int)spaceForReflection, Bitmap.Config.ARGB_8888);
                Canvas rc = new Canvas(reflectedBitmap);
                Rect mainRect = new Rect(0, 0, originalWidth, originalHeight);
                rc.drawBitmap(shapeBitmap, null, mainRect, null);
                RectF refRect = new RectF(0, originalHeight + spaceForReflection, originalWidth, originalHeight*(1+fadeEnd) + spaceForReflection);
                rc.drawBitmap(b, null, refRect, null);
                if (b != null) {
                    b.recycle();
                }
            }
            baos = new ByteArrayOutputStream();
            // encode the reflection bitmap if present.
            if (reflectedBitmap != null) {
                reflectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            } else { // encode the bitmap only
                shapeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            bytes = baos.toByteArray();
            // The recorded height follows the stacked layout: twice the shape height plus the gap,
            // in shape units.
            int resultHeight = defined_r ? height*2+UnitConverter.fromPixels(ref.getDistance()) : height;
            r.setBounds(left, top, width, resultHeight);

            // reuse the shape's own blip format if it has one
            BlipFormat bf = blipFormat;
            // A blip format object that exists but is not defined on the shape is replaced by a
            // fresh one, so the bounds never land on an undefined property.
            if (bf == null || !shape.isDefined(IShape.BLIP_FORMAT)) {
                bf = new BlipFormat();
            }
            // IMAGE_BOUNDS tells later consumers where the PNG belongs in shape coordinates.
            bf.putAdditionalProperty(IShape.IMAGE_BOUNDS, new RectangularBounds(r));
            shape.setBlipFormat(bf);
        } catch (final Throwable t) {
            TFLog.d(TFLog.Category.DRAWING, t.getMessage(), t);
            t.printStackTrace();
        } finally {
            // The bitmaps can be recycled here because toByteArray has already copied the encoded
            // data into bytes.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (shapeBitmap != null) {
                    shapeBitmap.recycle();
                }
                if (reflectedBitmap != null) {
                    reflectedBitmap.recycle();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return bytes != null ? RoBinary.create(bytes) : null;
    }

    /**
     * Maps the four corners through a rotation about the rectangle's centre. It returns the
     * smallest x, smallest y, largest x and largest y as left, top, right and bottom. The values
     * are in the rectangle's units and may be negative.
     */
    private static float[] getRotatedBounds(Rect bounds, double rotation) {
        final float[] pts = new float[8];
        final float[] dst = new float[8];
        pts[0] = 0;
        pts[1] = 0;
        pts[2] = bounds.width();
        pts[3] = 0;
        pts[4] = bounds.width();
        pts[5] = bounds.height();
        pts[6] = 0;
        pts[7] = bounds.height();

        final Matrix mat = new Matrix();
        mat.postRotate((float)rotation, bounds.width() * 0.5f, bounds.height() * 0.5f);
        mat.mapPoints(dst, pts);

        float left=Float.MAX_VALUE, top=Float.MAX_VALUE, right=Float.MIN_VALUE, bottom=Float.MIN_VALUE;
        for(int i=0; i<pts.length; i+=2) {
            if(dst[i] < left)   left=dst[i];
            if(right < dst[i])  right=dst[i];
            if(dst[i+1] < top)  top=dst[i+1];
            if(bottom < dst[i+1]) bottom=dst[i+1];
        }
        return new float[]{left,top,right,bottom};
    }

    /**
     * Converts the group bounds to pixels, lays out the group drawable, and draws it into a bitmap
     * sized to the laid-out bounds. The bitmap is padded by the first child's line width. It
     * encodes the bitmap as PNG and stores the unpadded rendered bounds, converted back to shape
     * units, in the group's blip format.
     */
    private static RoBinary renderGroupShape(final GroupShape gs) {
        byte[] bytes = null;
        Bitmap shapeBitmap = null;
        ByteArrayOutputStream baos = null;
        try {
            ShapeBounds sb = gs.getBounds();
            Rectangle bounds;
            bounds = (sb instanceof RectBounds)
                    ? ((RectBounds) sb).getBounds(gs)
                    : gs.getCoordinateSpace().getBounds2D().getBounds();
            // convert the bounds to pixels
            Rectangle newBounds = new Rectangle();
            newBounds.x = UnitConverter.toPixels(bounds.x);
            newBounds.y = UnitConverter.toPixels(bounds.y);
            newBounds.width = UnitConverter.toPixels(bounds.width);
            newBounds.height = UnitConverter.toPixels(bounds.height);
            // create the drawable for the group
            GroupDrawableShape drawable = (GroupDrawableShape)DrawableShapeFactory.create(gs);
            // layout must run after setBounds and before getBounds(true), since the rendered
            // bounds come from the layout.
            drawable.setBounds(newBounds);
            drawable.layout();
            Rectangle renderedBounds = drawable.getBounds(true);
            // Only the first child's line width pads the bitmap, so edge strokes of that width are
            // not clipped. Example: width 3 adds 3 pixels to each dimension. The translate below
            // then shifts by 1, because (int)rlf is divided as an integer.
            LineFormat lf = gs.getChild(0).getLineFormat();
            double rlf = lf.getWidth();
            shapeBitmap = Bitmap.createBitmap(renderedBounds.width + (int)rlf, renderedBounds.height + (int)rlf, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(shapeBitmap);
            // The translation moves the rendered top-left corner to half the padding inside the
            // bitmap.
            c.translate(-renderedBounds.x + (int)rlf/2, -renderedBounds.y + (int)rlf/2);
            // The parent scale is points per device pixel. Example: at 160 dpi it is 72 / 160 =
            // 0.45.
            float parentScale = 72f / DisplayInfo.dpi;

            // The drawable gets the same area twice: once in shape units and once in pixels.
            Rect boundRect = new Rect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
            RectF rendererRect = new RectF(newBounds.x, newBounds.y, newBounds.x + newBounds.width, newBounds.y + newBounds.height);
            drawable.draw(c, boundRect, rendererRect, parentScale);

            baos = new ByteArrayOutputStream();
            if (shapeBitmap != null) {
                shapeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            bytes = baos.toByteArray();
            Rectangle r = new Rectangle();
            // The stored bounds leave out the line-width padding, although the image includes it.
            r.x = UnitConverter.fromPixels(renderedBounds.x);
            r.y = UnitConverter.fromPixels(renderedBounds.y);
            r.width = UnitConverter.fromPixels(renderedBounds.width);
            r.height = UnitConverter.fromPixels(renderedBounds.height);
            // reuse the shape's own blip format if it has one
            BlipFormat bf = (BlipFormat)gs.getOwnObjectProperty(IShape.BLIP_FORMAT);
            if (bf == null || !gs.isDefined(IShape.BLIP_FORMAT)) {
                bf = new BlipFormat();
            }
            bf.putAdditionalProperty(IShape.IMAGE_BOUNDS, new RectangularBounds(r));
            gs.setBlipFormat(bf);
        } catch (final Throwable t) {
            TFLog.d(TFLog.Category.DRAWING, t.getMessage(), t);
            t.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (shapeBitmap != null) {
                    shapeBitmap.recycle();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return bytes != null ? RoBinary.create(bytes) : null;
    }
}
