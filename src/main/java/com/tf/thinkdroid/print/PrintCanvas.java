/*
 * Keeps a page's transform and clip in fields rather than on the canvas it draws to. Transform
 * calls pre-multiply a matrix. Clip calls map the shape through that matrix into page coordinates
 * and record it in a list of paths. save and restore push and pop copies of both. Every draw call
 * passes the current matrix and clip list to CanvasGraphics.begin, draws on the canvas it returns,
 * then calls end. Clip queries and quickReject are worked out from the recorded clip paths'
 * bounds, mapped back through the inverse matrix.
 */
package com.tf.thinkdroid.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>PrintCanvas</code> is the canvas the print actions draw a page on. It keeps the transform
 * and the clip itself, as a stack of states, and hands each drawing call to its
 * {@link CanvasGraphics} with them. So a page drawing may use the clip operations the page canvas
 * of the print framework refuses (<code>Region.Op.REPLACE</code>, <code>UNION</code>), and a
 * page never leaves its state on the page canvas.
 */
public class PrintCanvas extends Canvas {

    /** A clip path in page coordinates, kept inside ({@code out} false) or cut out. */
    static final class Clip {
        /**
         * Already in page coordinates: it was mapped through the matrix current at clip time, so
         * later transform calls do not move it.
         */
        final Path path;
        final boolean out;

        Clip(Path path, boolean out) {
            this.path = path;
            this.out = out;
        }
    }

    /**
     * One saved snapshot; restore puts back only the parts named by flags.
     */
    private static final class State {
        final Matrix matrix;
        final List<Clip> clips;
        /** What the save keeps: {@link Canvas#MATRIX_SAVE_FLAG}, {@link Canvas#CLIP_SAVE_FLAG} or both. */
        final int flags;

        State(Matrix matrix, List<Clip> clips, int flags) {
            this.matrix = matrix;
            this.clips = clips;
            this.flags = flags;
        }
    }

    /**
     * The page canvas every drawing call is finally made on.
     */
    private final CanvasGraphics graphics;
    /**
     * One entry per outstanding save; the save count is its size plus the base level of 1.
     */
    private final ArrayList<State> stack = new ArrayList<State>();
    /**
     * Maps drawing coordinates to page coordinates. translate, scale, rotate and skew change this
     * object in place, which is why save stores a copy.
     */
    private Matrix matrix = new Matrix();
    /**
     * Clips in the order they were made; every clip operation builds a new list instead of
     * changing this one.
     */
    private List<Clip> clips = new ArrayList<Clip>();

    /**
     * The base Canvas gets no bitmap; the drawing calls overridden here go through graphics
     * instead.
     */
    public PrintCanvas(CanvasGraphics graphics) {
        super();
        this.graphics = graphics;
    }

    public final CanvasGraphics getGraphics() {
        return graphics;
    }

    @Override
    public int getWidth() {
        return graphics.getWidth();
    }

    @Override
    public int getHeight() {
        return graphics.getHeight();
    }

    @Override
    public int save() {
        // A plain save keeps both the matrix and the clip.
        return save(MATRIX_SAVE_FLAG | CLIP_SAVE_FLAG);
    }

    /** As on the platform's canvas, a restore brings back only the parts of the state the save kept. */
    @Override
    public int save(int saveFlags) {
        // Returns the count as it was before this save. With an empty stack the count is 1, the
        // save returns 1, and restoreToCount(1) undoes it.
        stack.add(new State(new Matrix(matrix), new ArrayList<Clip>(clips), saveFlags));
        return stack.size();
    }

    @Override
    public int getSaveCount() {
        // 1 with nothing saved, as on the platform's canvas.
        return stack.size() + 1;
    }

    @Override
    public void restore() {
        // Matches the platform's canvas, which also fails on more restores than saves.
        if (stack.isEmpty()) {
            throw new IllegalStateException("Underflow in restore - more restores than saves");
        }
        State state = stack.remove(stack.size() - 1);
        // A save made with only MATRIX_SAVE_FLAG leaves clip changes made since then in place, and
        // the same holds the other way round.
        if ((state.flags & MATRIX_SAVE_FLAG) != 0) {
            matrix = state.matrix;
        }
        if ((state.flags & CLIP_SAVE_FLAG) != 0) {
            clips = state.clips;
        }
    }

    @Override
    public void restoreToCount(int saveCount) {
        // A count of 0 or below unwinds every save without underflowing. After three saves the
        // count is 4, and restoreToCount(2) pops two entries.
        while (getSaveCount() > Math.max(saveCount, 1)) {
            restore();
        }
    }

    @Override
    public void translate(float dx, float dy) {
        // Pre-multiplying makes the new step act in the current drawing coordinates, before the
        // transform already in place, as on the platform's canvas.
        matrix.preTranslate(dx, dy);
    }

    @Override
    public void scale(float sx, float sy) {
        matrix.preScale(sx, sy);
    }

    @Override
    public void rotate(float degrees) {
        matrix.preRotate(degrees);
    }

    @Override
    public void skew(float sx, float sy) {
        matrix.preSkew(sx, sy);
    }

    @Override
    public void concat(Matrix m) {
        // A null matrix changes nothing.
        if (m != null) {
            matrix.preConcat(m);
        }
    }

    @Override
    public void setMatrix(Matrix m) {
        // A null matrix resets to identity. The argument is copied, so the caller can go on
        // changing its own matrix.
        matrix = m == null ? new Matrix() : new Matrix(m);
    }

    @Override
    public void getMatrix(Matrix ctm) {
        // Copies the current transform into the caller's matrix.
        ctm.set(matrix);
    }

    /**
     * Takes a path already in page coordinates and returns true whatever the clip becomes. REPLACE
     * drops every earlier clip. DIFFERENCE adds a cut-out path, and INTERSECT adds a kept-inside
     * path.
     */
    private boolean clip(Path pagePath, Region.Op op) {
        if (op == Region.Op.REPLACE) {
            // A fresh list, as in every branch here, so a list handed out earlier is never changed
            // afterwards.
            clips = new ArrayList<Clip>();
            clips.add(new Clip(pagePath, false));
        } else if (op == Region.Op.DIFFERENCE) {
            clips = new ArrayList<Clip>(clips);
            clips.add(new Clip(pagePath, true));
        } else if (op == Region.Op.INTERSECT) {
            clips = new ArrayList<Clip>(clips);
            clips.add(new Clip(pagePath, false));
        } else {
            // UNION, XOR and REVERSE_DIFFERENCE widen the clip; the page is then drawn unclipped.
            clips = new ArrayList<Clip>();
        }
        return true;
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {
        // Under a rotation the rectangle becomes a rotated four-sided path in page coordinates,
        // not an axis-aligned rectangle.
        return clip(CanvasGraphics.pathOf(left, top, right, bottom, matrix), op);
    }

    @Override
    public boolean clipRect(RectF rect, Region.Op op) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom, op);
    }

    @Override
    public boolean clipRect(Rect rect, Region.Op op) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom, op);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return clipRect(left, top, right, bottom, Region.Op.INTERSECT);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        return clipRect((float) left, top, right, bottom, Region.Op.INTERSECT);
    }

    @Override
    public boolean clipRect(RectF rect) {
        return clipRect(rect, Region.Op.INTERSECT);
    }

    @Override
    public boolean clipRect(Rect rect) {
        return clipRect(rect, Region.Op.INTERSECT);
    }

    @Override
    public boolean clipOutRect(float left, float top, float right, float bottom) {
        // Cutting out a rectangle is a DIFFERENCE clip.
        return clipRect(left, top, right, bottom, Region.Op.DIFFERENCE);
    }

    @Override
    public boolean clipPath(Path path, Region.Op op) {
        // Transforms a copy, so the caller's path stays in its own coordinates.
        Path pagePath = new Path(path);
        pagePath.transform(matrix);
        return clip(pagePath, op);
    }

    @Override
    public boolean clipPath(Path path) {
        return clipPath(path, Region.Op.INTERSECT);
    }

    @Override
    public boolean clipOutPath(Path path) {
        return clipPath(path, Region.Op.DIFFERENCE);
    }

    @Override
    public void drawColor(int color) {
        // begin saves the page canvas, applies the clips and the matrix, and end restores it. So
        // each drawing sees the current state and leaves nothing behind on the page canvas.
        graphics.begin(matrix, clips).drawColor(color);
        graphics.end();
    }

    @Override
    public void drawPaint(Paint paint) {
        graphics.begin(matrix, clips).drawPaint(paint);
        graphics.end();
    }

    @Override
    public void drawPoint(float x, float y, Paint paint) {
        graphics.begin(matrix, clips).drawPoint(x, y, paint);
        graphics.end();
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        graphics.begin(matrix, clips).drawLine(startX, startY, stopX, stopY, paint);
        graphics.end();
    }

    @Override
    public void drawLines(float[] pts, int offset, int count, Paint paint) {
        graphics.begin(matrix, clips).drawLines(pts, offset, count, paint);
        graphics.end();
    }

    @Override
    public void drawLines(float[] pts, Paint paint) {
        // Uses the whole array, four floats per line.
        drawLines(pts, 0, pts.length, paint);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        graphics.begin(matrix, clips).drawRect(left, top, right, bottom, paint);
        graphics.end();
    }

    @Override
    public void drawRect(RectF rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    @Override
    public void drawRect(Rect r, Paint paint) {
        drawRect(r.left, r.top, r.right, r.bottom, paint);
    }

    @Override
    public void drawOval(RectF oval, Paint paint) {
        graphics.begin(matrix, clips).drawOval(oval, paint);
        graphics.end();
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        graphics.begin(matrix, clips).drawCircle(cx, cy, radius, paint);
        graphics.end();
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        graphics.begin(matrix, clips).drawArc(oval, startAngle, sweepAngle, useCenter, paint);
        graphics.end();
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        graphics.begin(matrix, clips).drawRoundRect(rect, rx, ry, paint);
        graphics.end();
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        graphics.begin(matrix, clips).drawPath(path, paint);
        graphics.end();
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        graphics.begin(matrix, clips).drawBitmap(bitmap, left, top, paint);
        graphics.end();
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        graphics.begin(matrix, clips).drawBitmap(bitmap, src, dst, paint);
        graphics.end();
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        graphics.begin(matrix, clips).drawBitmap(bitmap, src, dst, paint);
        graphics.end();
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Matrix m, Paint paint) {
        graphics.begin(matrix, clips).drawBitmap(bitmap, m, paint);
        graphics.end();
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        graphics.begin(matrix, clips).drawText(text, x, y, paint);
        graphics.end();
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        graphics.begin(matrix, clips).drawText(text, start, end, x, y, paint);
        graphics.end();
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        graphics.begin(matrix, clips).drawText(text, index, count, x, y, paint);
        graphics.end();
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        graphics.begin(matrix, clips).drawText(text, start, end, x, y, paint);
        graphics.end();
    }

    @Override
    public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y,
            boolean isRtl, Paint paint) {
        graphics.begin(matrix, clips).drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
        graphics.end();
    }

    @Override
    public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y,
            boolean isRtl, Paint paint) {
        graphics.begin(matrix, clips).drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
        graphics.end();
    }

    /** A layer is a plain save here: what is drawn in it goes straight to the page. */
    @Override
    public int saveLayer(RectF bounds, Paint paint) {
        // The bounds and paint are not used, so a layer's alpha or paint effect is not applied.
        return save();
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha) {
        return save();
    }

    @Override
    public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
        graphics.begin(matrix, clips).drawTextOnPath(text, path, hOffset, vOffset, paint);
        graphics.end();
    }

    /** The clip in the current drawing's coordinates: the page less what the clips keep out. */
    @Override
    public boolean getClipBounds(Rect bounds) {
        // Starts from the whole page and narrows it to the bounds of each kept-inside clip.
        // Cut-out clips are not subtracted, so the result can be larger than the area really
        // drawn.
        RectF page = new RectF(0, 0, graphics.getWidth(), graphics.getHeight());
        for (Clip clip : clips) {
            if (!clip.out) {
                RectF r = new RectF();
                clip.path.computeBounds(r, true);
                // RectF.intersect leaves the rectangle unchanged when there is no overlap, so the
                // empty result is set explicitly.
                if (!page.intersect(r)) {
                    page.setEmpty();
                }
            }
        }
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as a scale of 0, has no clip in drawing
        // coordinates, so the bounds are empty.
        if (!matrix.invert(inverse)) {
            bounds.setEmpty();
            return false;
        }
        // mapRect gives the bounding box of the mapped rectangle, so under a rotation the bounds
        // grow. roundOut then rounds outward to whole pixels.
        inverse.mapRect(page);
        page.roundOut(bounds);
        return !bounds.isEmpty();
    }

    @Override
    public boolean quickReject(float left, float top, float right, float bottom) {
        Rect clip = new Rect();
        // True when the clip is empty or misses the rectangle. With clip bounds (0, 0, 100, 100),
        // the rectangle (150, 0, 200, 50) is rejected and (50, 50, 200, 200) is not.
        return !getClipBounds(clip) || !RectF.intersects(new RectF(clip), new RectF(left, top, right, bottom));
    }

    @Override
    public boolean quickReject(RectF rect) {
        return quickReject(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean quickReject(Path path) {
        RectF r = new RectF();
        // Tests the path's bounding box, not the path's outline.
        path.computeBounds(r, true);
        return quickReject(r);
    }

    @Override
    public boolean quickReject(RectF rect, Canvas.EdgeType type) {
        // The edge type does not change the test.
        return quickReject(rect);
    }

    @Override
    public boolean quickReject(Path path, Canvas.EdgeType type) {
        return quickReject(path);
    }

    @Override
    public boolean quickReject(float left, float top, float right, float bottom, Canvas.EdgeType type) {
        return quickReject(left, top, right, bottom);
    }

    @Override
    public void drawARGB(int a, int r, int g, int b) {
        // Goes through drawColor, so it gets the same begin and end handling.
        drawColor(android.graphics.Color.argb(a, r, g, b));
    }

    @Override
    public void drawRGB(int r, int g, int b) {
        drawColor(android.graphics.Color.rgb(r, g, b));
    }

    @Override
    public void drawPoints(float[] pts, int offset, int count, Paint paint) {
        graphics.begin(matrix, clips).drawPoints(pts, offset, count, paint);
        graphics.end();
    }

    @Override
    public void drawPoints(float[] pts, Paint paint) {
        // Uses the whole array, two floats per point.
        drawPoints(pts, 0, pts.length, paint);
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, Paint paint) {
        // Builds a RectF and reuses the RectF form, which applies the state.
        drawOval(new RectF(left, top, right, bottom), paint);
    }

    @Override
    public void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle,
            boolean useCenter, Paint paint) {
        drawArc(new RectF(left, top, right, bottom), startAngle, sweepAngle, useCenter, paint);
    }

    @Override
    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        drawRoundRect(new RectF(left, top, right, bottom), rx, ry, paint);
    }

    @Override
    public void drawPicture(android.graphics.Picture picture) {
        // The picture is replayed onto the page canvas under the current transform and clip.
        graphics.begin(matrix, clips).drawPicture(picture);
        graphics.end();
    }

    @Override
    public void drawPicture(android.graphics.Picture picture, RectF dst) {
        graphics.begin(matrix, clips).drawPicture(picture, dst);
        graphics.end();
    }

    @Override
    public void drawPicture(android.graphics.Picture picture, Rect dst) {
        graphics.begin(matrix, clips).drawPicture(picture, dst);
        graphics.end();
    }
}
