/*
 * Builds the Android paints that fill and outline a shape from its fill and line formats. Each
 * public paint method resets and sets up the paint the caller passes in, then returns it; it
 * returns null instead when the format says nothing is drawn. Colours go through toArgb, which
 * turns an opacity into an alpha byte. Fills may add a linear or radial gradient sized to the
 * path's bounds, or a repeating checker tile for patterns. Outlines get a width, caps, joins and
 * dashes scaled by that width.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;

import java.awt.geom.GeneralPath;

/**
 * Makes the paints a shape's fill and outline are drawn with, from its formats.
 */
public final class ShapePaintFactory {

    /**
     * Not instantiated; every member is static.
     */
    private ShapePaintFactory() {
    }

    /** ARGB of an Office colour for shape, with the given opacity (0 to 1). */
    public static int toArgb(MSOColor color, IShape shape, double opacity) {
        // A null colour falls back to MSOColor.DEFAULT, and the mask drops any alpha the colour
        // carried so that the opacity below sets it alone.
        int rgb = (color != null ? color : MSOColor.DEFAULT).toColor(shape).getRGB() & 0xFFFFFF;
        // Opacity is clamped to 0..1 before scaling: 0.5 gives round(127.5) = 128, 1.7 gives 255
        // and -0.2 gives 0.
        int alpha = (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255);
        // For example, alpha 128 over rgb 0xFF0000 gives 0x80FF0000.
        return alpha << 24 | rgb;
    }

    /**
     * The paint filling shape: a colour, a gradient over the path's bounds, or a two-colour
     * pattern. The paint given is set up and returned; null when the shape is not filled.
     */
    public static Paint createFillPaint(Canvas canvas, IShape shape, FillFormat fill, float width,
            float height, Object context, Paint paint, GeneralPath fillPath, Path androidPath) {
        if (fill == null || !fill.isFilled()) {
            return null;
        }
        // Reset clears any shader or path effect from an earlier use of the same paint, so a solid
        // fill does not keep an old gradient.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int fore = toArgb(fill.getColor(), shape, fill.getOpacity());
        int back = toArgb(fill.getBackColor(), shape, fill.getBackOpacity());
        paint.setColor(fore);

        // The gradient area is the path's exact bounds when a path is given, otherwise (0, 0,
        // width, height).
        RectF box = new RectF();
        if (androidPath != null) {
            androidPath.computeBounds(box, true);
        } else {
            box.set(0, 0, width, height);
        }
        int type = fill.getType();
        // The gradient test comes before the pattern type; any other filled type stays a plain
        // fore colour.
        if (fill.isGradient()) {
            paint.setShader(createGradient(shape, fill, type, box, fore, back));
        } else if (type == FillFormat.PATTERN) {
            paint.setShader(createPattern(fore, back));
        }
        return paint;
    }

    private static Shader createGradient(IShape shape, FillFormat fill, int type, RectF box,
            int fore, int back) {
        int[] colors;
        float[] positions;
        GradientColorElement[] stops = fill.getGradient();
        // Explicit stops are used only when there are at least two. Otherwise the gradient runs
        // from fore to back, and null positions spread the colours evenly.
        if (stops != null && stops.length >= 2) {
            colors = new int[stops.length];
            positions = new float[stops.length];
            for (int i = 0; i < stops.length; i++) {
                colors[i] = toArgb(stops[i].getColor(), shape, stops[i].getOpacity());
                // Positions are passed unchanged, so they must already rise within 0..1 as
                // Android's gradients expect.
                positions[i] = (float) stops[i].getPosition();
            }
        } else {
            colors = new int[] { fore, back };
            positions = null;
        }
        // Only SHADE and SHADE_SCALE are linear; every other gradient type is radial from the box
        // centre.
        if (type == FillFormat.SHADE || type == FillFormat.SHADE_SCALE) {
            double rad = Math.toRadians(fill.getAngle());
            float cx = box.centerX();
            float cy = box.centerY();
            // For a 100 x 50 box at angle 0, dx = 50 and dy = 0, so the gradient runs from (0, 25)
            // to (100, 25). At 90 degrees it runs from (50, 0) to (50, 50).
            float dx = (float) (Math.cos(rad) * box.width() / 2);
            float dy = (float) (Math.sin(rad) * box.height() / 2);
            return new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, colors, positions,
                    Shader.TileMode.CLAMP);
        }
        // The radius is half the longer side, but at least 1, because RadialGradient rejects a
        // radius of zero or less, as an empty box would give.
        float r = Math.max(1, Math.max(box.width(), box.height()) / 2);
        return new RadialGradient(box.centerX(), box.centerY(), r, colors, positions,
                Shader.TileMode.CLAMP);
    }

    /** An 8 x 8 tile, fore colour on alternate pixels over the back colour. */
    private static Shader createPattern(int fore, int back) {
        Bitmap tile = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Pixels where x + y is even take fore: (0, 0) is fore and (1, 0) is back, which
                // makes a checkerboard.
                tile.setPixel(x, y, ((x + y) & 1) == 0 ? fore : back);
            }
        }
        return new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * The paint stroking shape's outline: colour, width (points times scale, at least a pixel),
     * caps, joins and dashes. Null when the line is not drawn.
     */
    public static Paint createLinePaint(Canvas canvas, IShape shape, LineFormat line, float scale,
            Object context, Paint paint) {
        if (line == null || !line.isStroked()) {
            return null;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(toArgb(line.getColor(), shape, line.getOpacity()));
        // The width is computed once and reused for the dash lengths, so dashes grow with the
        // stroke.
        float width = getStrokeWidth(line.getWidth(), scale);
        paint.setStrokeWidth(width);
        switch (line.getCapType()) {
        case LineFormat.CAP_ROUND:
            paint.setStrokeCap(Paint.Cap.ROUND);
            break;
        case LineFormat.CAP_SQUARE:
            paint.setStrokeCap(Paint.Cap.SQUARE);
            break;
        // Unknown cap types fall back to butt ends.
        default:
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
        switch (line.getLineJoinType()) {
        case LineFormat.JOIN_BEVEL:
            paint.setStrokeJoin(Paint.Join.BEVEL);
            break;
        case LineFormat.JOIN_MITER:
            paint.setStrokeJoin(Paint.Join.MITER);
            break;
        // Unknown join types fall back to round joins.
        default:
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        float[] dashes = getDashIntervals(line.getDashStyle(), width);
        if (dashes != null) {
            paint.setPathEffect(new DashPathEffect(dashes, 0));
        }
        return paint;
    }

    /** On and off lengths of a dash style for a line of the given width; null for solid. */
    public static float[] getDashIntervals(int dashStyle, float width) {
        // The floor of 1 keeps dash lengths above zero for thin lines. For DASH_DASH at width 2,
        // this gives on 8, off 6.
        float w = Math.max(1, width);
        switch (dashStyle) {
        case LineFormat.DASH_SYS_DASH:
            return new float[] { 3 * w, w };
        case LineFormat.DASH_SYS_DOT:
            return new float[] { w, w };
        case LineFormat.DASH_SYS_DASH_DOT:
            return new float[] { 3 * w, w, w, w };
        case LineFormat.DASH_SYS_DASH_DOT_DOT:
            return new float[] { 3 * w, w, w, w, w, w };
        case LineFormat.DASH_DOT:
            return new float[] { w, 3 * w };
        case LineFormat.DASH_DASH:
            return new float[] { 4 * w, 3 * w };
        case LineFormat.DASH_LONG_DASH:
            return new float[] { 8 * w, 3 * w };
        case LineFormat.DASH_DASH_DOT:
            return new float[] { 4 * w, 3 * w, w, 3 * w };
        case LineFormat.DASH_LONG_DASH_DOT:
            return new float[] { 8 * w, 3 * w, w, 3 * w };
        case LineFormat.DASH_LONG_DASH_DOT_DOT:
            return new float[] { 8 * w, 3 * w, w, 3 * w, w, 3 * w };
        // Null means solid, so no path effect is set.
        default:
            return null;
        }
    }

    /** The stroke width in pixels of a line width in points, at least one pixel. */
    public static float getStrokeWidth(double widthInPoints, float scale) {
        // For example, 0.75 pt at scale 2 gives 1.5 px, and 0.25 pt at scale 2 gives 0.5, which is
        // raised to 1.
        return Math.max(1f, (float) (widthInPoints * scale));
    }
}
