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

    /** Draws the shape whose document bounds are org into the screen rectangle rendererRect. */
    public void draw(Canvas canvas, Rect org, RectF rendererRect) {
        draw(canvas, new Rect(Math.round(rendererRect.left), Math.round(rendererRect.top),
                Math.round(rendererRect.right), Math.round(rendererRect.bottom)), 1f);
    }

    public void draw(Canvas canvas, Rect bounds, float alpha) {
        canvas.save();
        transform(canvas, bounds);
        drawReflection(canvas, bounds, alpha);
        drawShapeWithSoftEdges(canvas, bounds, alpha);
        canvas.restore();
    }

    /**
     * Draws the shape; with soft edges, its area fades out towards its outline over the soft edges'
     * radius.
     */
    protected void drawShapeWithSoftEdges(Canvas canvas, Rect bounds, float alpha) {
        com.tf.drawing.SoftEdgesFormat soft = model.getSoftEdgesFormat();
        float radius = soft != null && soft.isEnabled() ? soft.getRadius() / EMU_PER_POINT * getScale(bounds) : 0f;
        if (radius < 1f || bounds.width() <= 2 * radius || bounds.height() <= 2 * radius) {
            drawShape(canvas, bounds, alpha);
            return;
        }
        Rectangle r = new Rectangle(bounds.left, bounds.top, bounds.width(), bounds.height());
        GeneralPath area = getShapePath().createFillPath(model, r);
        if (area == null) {
            drawShape(canvas, bounds, alpha);
            return;
        }
        int layer = canvas.saveLayer(new RectF(bounds), null);
        drawShape(canvas, bounds, alpha);
        // the band along the outline is worn away by strokes narrowing towards the inside: a pixel
        // at the outline is under all of them and goes, one the radius inside under none and stays
        Path outline = PathConverter.toAndroidPath(area);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));
        int steps = Math.max(4, Math.min(24, Math.round(radius)));
        // each stroke takes away the same share, so that all of them together leave 2 %
        int share = Math.round(255 * (float) (1 - Math.pow(0.02, 1.0 / steps)));
        p.setColor(share << 24);
        for (int i = 0; i < steps; i++) {
            p.setStrokeWidth(2f * radius * (steps - i) / steps);
            canvas.drawPath(outline, p);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * Draws the shape's reflection, if it has one: the shape mirrored below itself at the
     * reflection's distance, fading as the reflection says.
     */
    protected void drawReflection(Canvas canvas, Rect bounds, float alpha) {
        com.tf.drawing.ReflectionFormat reflection = model.getReflectionFormat();
        if (reflection == null || !reflection.isVisible() || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        Bitmap source = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        drawShape(new Canvas(source), new Rect(0, 0, bounds.width(), bounds.height()), alpha);
        Bitmap mirrored = DrawingImageManager.getReflectionBitmap(source, reflection);
        source.recycle();
        if (mirrored == null) {
            return;
        }
        float gap = reflection.getDistance() / EMU_PER_POINT * getScale(bounds);
        canvas.drawBitmap(mirrored, bounds.left, bounds.bottom + gap, null);
        mirrored.recycle();
    }

    /** Draws the shape in bounds after moving the canvas by (transX, transY). */
    public void drawRotated(Canvas canvas, Rect bounds, float transX, float transY, float alpha) {
        canvas.save();
        canvas.translate(transX, transY);
        transform(canvas, bounds);
        drawReflection(canvas, bounds, alpha);
        drawShapeWithSoftEdges(canvas, bounds, alpha);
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

    /** EMUs in a point: shadow sizes are in EMUs. */
    private static final float EMU_PER_POINT = 12700f;

    /**
     * Draws the shape's outer shadow, if it has one: its area (or, unfilled, its outline) moved
     * by the shadow's distance in its direction (or by its x and y offsets), in the shadow's colour
     * and opacity, blurred by its blur radius. scale is pixels per point.
     */
    protected void drawOuterShadow(Canvas canvas, ShapePath shapePath, Rectangle r, float scale) {
        com.tf.drawing.OuterShadowFormat shadow = model.getOuterShadowFormat();
        if (shadow == null || !shadow.isEnabled()) {
            return;
        }
        FillFormat fill = model.getFillFormat();
        boolean filled = model.isFillOK() && fill != null && fill.isFilled();
        GeneralPath gp = filled ? shapePath.createFillPath(model, r) : shapePath.createOutlinePath(model, r);
        if (gp == null) {
            return;
        }
        float dx;
        float dy;
        if (shadow.isDefined(com.tf.drawing.OuterShadowFormat.DISTANCE)) {
            double d = shadow.getDistance() / EMU_PER_POINT * scale;
            double a = Math.toRadians(shadow.getDirection());
            dx = (float) (d * Math.cos(a));
            dy = (float) (d * Math.sin(a));
        } else {
            dx = shadow.getOffsetX() / EMU_PER_POINT * scale;
            dy = shadow.getOffsetY() / EMU_PER_POINT * scale;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(ShapePaintFactory.toArgb(shadow.getColor(), model, shadow.getOpacity()));
        if (filled) {
            p.setStyle(Paint.Style.FILL);
        } else {
            LineFormat line = model.getLineFormat();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(ShapePaintFactory.getStrokeWidth(line != null ? line.getWidth() : 0.75, scale));
        }
        float blur = shadow.getBlurRadius() / EMU_PER_POINT * scale;
        if (blur >= 1f) {
            p.setMaskFilter(new android.graphics.BlurMaskFilter(blur, android.graphics.BlurMaskFilter.Blur.NORMAL));
        }
        Path path = PathConverter.toAndroidPath(gp);
        path.offset(dx, dy);
        canvas.drawPath(path, p);
    }

    /**
     * Draws the shape's glow, if it has one: a soft band of the glow's colour and opacity, as wide
     * as its radius, around the shape's area. scale is pixels per point.
     */
    protected void drawGlow(Canvas canvas, ShapePath shapePath, Rectangle r, float scale) {
        com.tf.drawing.GlowFormat glow = model.getGlowFormat();
        if (glow == null || !glow.isVisible()) {
            return;
        }
        GeneralPath gp = shapePath.createFillPath(model, r);
        if (gp == null) {
            gp = shapePath.createOutlinePath(model, r);
        }
        if (gp == null) {
            return;
        }
        float radius = glow.getRadius() / EMU_PER_POINT * scale;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(ShapePaintFactory.toArgb(glow.getColor(), model, glow.getOpacity()));
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setStrokeWidth(radius);
        p.setStrokeJoin(Paint.Join.ROUND);
        if (radius >= 2f) {
            p.setMaskFilter(new android.graphics.BlurMaskFilter(radius / 2f, android.graphics.BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(PathConverter.toAndroidPath(gp), p);
    }

    /**
     * Draws the shape's inner shadow, if it has one: inside its area, along the edges the shadow
     * falls from, in the shadow's colour and opacity, blurred by its blur radius. The direction is
     * in 60000ths of a degree, as DrawingML gives it. scale is pixels per point.
     */
    protected void drawInnerShadow(Canvas canvas, ShapePath shapePath, Rectangle r, float scale) {
        com.tf.drawing.InnerShadowFormat shadow = model.getInnerShadowFormat();
        if (shadow == null || !shadow.isEnabled()) {
            return;
        }
        GeneralPath gp = shapePath.createFillPath(model, r);
        if (gp == null) {
            return;
        }
        double d = shadow.getDistance() / EMU_PER_POINT * scale;
        double a = Math.toRadians(shadow.getDirection() / 60000.0);
        float dx = (float) (d * Math.cos(a));
        float dy = (float) (d * Math.sin(a));
        float blur = shadow.getBlurRadius() / EMU_PER_POINT * scale;
        Path area = PathConverter.toAndroidPath(gp);
        // everything around the area moved by the offset, seen through the area itself
        Path around = new Path();
        float margin = Math.abs(dx) + Math.abs(dy) + blur + 2;
        around.addRect(r.x - margin, r.y - margin, r.x + r.width + margin, r.y + r.height + margin, Path.Direction.CW);
        Path moved = new Path(area);
        moved.offset(dx, dy);
        around.addPath(moved);
        around.setFillType(Path.FillType.EVEN_ODD);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(ShapePaintFactory.toArgb(shadow.getColor(), model, shadow.getOpacity()));
        if (blur >= 1f) {
            p.setMaskFilter(new android.graphics.BlurMaskFilter(blur, android.graphics.BlurMaskFilter.Blur.NORMAL));
        }
        canvas.save();
        canvas.clipPath(area);
        canvas.drawPath(around, p);
        canvas.restore();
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

        drawGlow(canvas, shapePath, r, getScale(bounds));
        drawOuterShadow(canvas, shapePath, r, getScale(bounds));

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
        drawInnerShadow(canvas, shapePath, r, getScale(bounds));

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
        BlipFormat blip = model.getBlipFormat();
        RatioBounds crop = blip != null ? blip.getRatioBounds() : null;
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
