package com.tf.thinkdroid.drawing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.PresetPath;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapePath;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.util.PathConverter;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * Draws a shape's geometry: its fill, then its outline, turned by its rotation and flips.
 */
public class PlainShapeRenderer implements ShapeRenderer {

    /** Twips in a point: model sizes are in twips. */
    private static final float TWIPS_PER_POINT = 20f;

    protected final IShape model;
    protected int width = -1;
    protected int height = -1;
    private final Paint paint = FillPainter.createPaint();

    public PlainShapeRenderer(IShape model) {
        this.model = model;
    }

    public IShape getModel() {
        return model;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, Rect location) {
        draw(canvas, location, 1f);
    }

    public void draw(Canvas canvas, Rect org, RectF ratio) {
        canvas.save();
        canvas.clipRect(org.left + ratio.left * org.width(), org.top + ratio.top * org.height(),
                org.left + ratio.right * org.width(), org.top + ratio.bottom * org.height());
        draw(canvas, org, 1f);
        canvas.restore();
    }

    public void draw(Canvas canvas, Rect bounds, float alpha) {
        canvas.save();
        transform(canvas, bounds);
        drawShape(canvas, bounds, alpha);
        canvas.restore();
    }

    /** Draws the shape in bounds after moving the canvas by (transX, transY). */
    public void drawRotated(Canvas canvas, Rect bounds, float transX, float transY, float alpha) {
        canvas.save();
        canvas.translate(transX, transY);
        transform(canvas, bounds);
        drawShape(canvas, bounds, alpha);
        canvas.restore();
    }

    private void transform(Canvas canvas, Rect bounds) {
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        double rotation = model.getRotation();
        if (rotation != 0) {
            canvas.rotate((float) rotation, cx, cy);
        }
        if (model.isFlipH() || model.isFlipV()) {
            canvas.scale(model.isFlipH() ? -1 : 1, model.isFlipV() ? -1 : 1, cx, cy);
        }
    }

    /** Pixels per point when drawn in bounds. */
    protected float getScale(Rect bounds) {
        if (width > 0) {
            return bounds.width() * TWIPS_PER_POINT / width;
        }
        return 96f / 72f;
    }

    protected ShapePath getShapePath() {
        return model instanceof AutoShape ? ((AutoShape) model).getPath()
                : PresetPath.forType(model.getShapeType());
    }

    protected void drawShape(Canvas canvas, Rect bounds, float alpha) {
        ShapePath shapePath = getShapePath();
        Rectangle r = new Rectangle(bounds.left, bounds.top, bounds.width(), bounds.height());
        int saved = alpha < 1f ? canvas.saveLayerAlpha(new RectF(bounds), Math.round(alpha * 255))
                : -1;

        FillFormat fill = model.getFillFormat();
        if (model.isFillOK() && fill != null && fill.isFilled()) {
            GeneralPath fillPath = shapePath.createFillPath(model, r);
            if (fillPath != null) {
                Path path = PathConverter.toAndroidPath(fillPath);
                Paint p = ShapePaintFactory.createFillPaint(canvas, model, fill, bounds.width(),
                        bounds.height(), null, paint, fillPath, path);
                if (p != null) {
                    canvas.drawPath(path, p);
                }
            }
        }

        drawPicture(canvas, shapePath, r, bounds);

        LineFormat line = model.getLineFormat();
        if (model.isStrokeOK() && line != null && line.isStroked()) {
            GeneralPath linePath = shapePath.createOutlinePath(model, r);
            if (linePath != null) {
                Paint p = ShapePaintFactory.createLinePaint(canvas, model, line, getScale(bounds),
                        null, paint);
                if (p != null) {
                    canvas.drawPath(PathConverter.toAndroidPath(linePath), p);
                    LineEndPainter.drawLineEnds(canvas, linePath, line, p);
                }
            }
        }

        if (saved >= 0) {
            canvas.restoreToCount(saved);
        }
    }

    /** The id of the picture the shape shows (its own, or its fill's), or 0. */
    protected int getPictureId() {
        BlipFormat blip = model.getBlipFormat();
        if (blip != null && (blip.getPictureId() > 0
                || blip.getPictureId() == 0 && blip.isDefined_IntProperty(BlipFormat.PICTURE_ID))) {
            return blip.getPictureId();
        }
        FillFormat fill = model.getFillFormat();
        if (fill != null && fill.isFilled()
                && (fill.getType() == FillFormat.PICTURE || fill.getType() == FillFormat.TEXTURE)) {
            return fill.getPictureId();
        }
        return -1;
    }

    /** Draws the shape's picture, cropped as its blip format says, inside the fill path. */
    private void drawPicture(Canvas canvas, ShapePath shapePath, Rectangle r, Rect bounds) {
        int id = getPictureId();
        if (id < 0) {
            return;
        }
        Bitmap bitmap = DrawingImageManager.getBitmap(id, model, null);
        if (bitmap == null) {
            return;
        }
        RatioBounds crop = model.getBlipFormat().getRatioBounds();
        if (crop == null) {
            crop = RatioBounds.FULL;
        }
        Rect src = new Rect((int) Math.round(crop.left * bitmap.getWidth()),
                (int) Math.round(crop.top * bitmap.getHeight()),
                (int) Math.round(crop.right * bitmap.getWidth()),
                (int) Math.round(crop.bottom * bitmap.getHeight()));
        canvas.save();
        GeneralPath clip = shapePath.createFillPath(model, r);
        if (clip != null) {
            canvas.clipPath(PathConverter.toAndroidPath(clip));
        }
        canvas.drawBitmap(bitmap, src, bounds, null);
        canvas.restore();
    }
}
