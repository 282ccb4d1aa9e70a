package com.tf.thinkdroid.drawing.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.thinkdroid.drawing.view.PlainShapeRenderer;

import java.awt.Rectangle;

/**
 * Lets the user crop a picture shape: it shows the whole picture dimmed with the kept part bright,
 * and handles on the corners and edges of the kept part that the user drags. The target is a copy
 * of the shape; dragging changes its crop (the ratio bounds of its blip format, the fractions of
 * the picture kept) and its bounds (the kept part, in model units), which the caller copies back
 * to the shape when the {@link CropDismissListener} is told the crop is done (the back key, or a
 * tap outside the picture). Model units are drawn at {@link #setScale} pixels each.
 */
public class CropView extends View {

    /** Handle kinds: the bits say which edges a handle moves. */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int[] HANDLES = { LEFT | TOP, TOP, RIGHT | TOP, RIGHT, RIGHT | BOTTOM, BOTTOM,
            LEFT | BOTTOM, LEFT };

    /** The smallest part of the picture that can be kept, as a fraction of it. */
    private static final double MIN_FRACTION = 0.02;

    private static Bitmap handleBitmap;

    private IShape target;
    /** The page the picture is on, whose pictures the copy (on no page) is drawn with. */
    private DrawingContainer page;
    private float scale = 1f;
    private boolean octangularResize = true;
    private CropDismissListener dismissListener;

    /** The whole picture in model units (the kept part grown by what is cropped). */
    private double imageX, imageY, imageW, imageH;
    /** The kept part as fractions of the picture. */
    private double left, top, right, bottom;

    private int dragging;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context) {
        super(context);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
        handlePaint.setColor(Color.WHITE);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The picture drawn at handles (shared by every crop view until {@link #clearHandler}). */
    public final void setHandler(Bitmap bitmap) {
        handleBitmap = bitmap;
    }

    /** Forgets the handle picture. */
    public static void clearHandler() {
        handleBitmap = null;
    }

    /** Whether handles are shown on the edges as well as the corners. */
    public final void setShapeOctangularResize(boolean octangular) {
        this.octangularResize = octangular;
    }

    public final void setScale(float scale) {
        this.scale = scale > 0 ? scale : 1f;
        invalidate();
    }

    public final float getScale() {
        return scale;
    }

    public final void setOnDissmissListener(CropDismissListener listener) {
        this.dismissListener = listener;
    }

    public final void setOnDismissListener(CropDismissListener listener) {
        setOnDissmissListener(listener);
    }

    /** The shape being cropped, with the crop made so far. */
    public final IShape getTarget() {
        return target;
    }

    /** Starts cropping shape (a copy the view changes). */
    public final void setTarget(IShape shape) {
        this.target = shape;
        Rectangle kept = shape.getBounds().getRectangle(shape);
        BlipFormat blip = shape.getBlipFormat();
        RatioBounds crop = blip != null ? blip.getRatioBounds() : null;
        if (crop == null) {
            crop = RatioBounds.FULL;
        }
        left = crop.left;
        top = crop.top;
        right = crop.right;
        bottom = crop.bottom;
        imageW = kept.width / Math.max(MIN_FRACTION, right - left);
        imageH = kept.height / Math.max(MIN_FRACTION, bottom - top);
        imageX = kept.x - left * imageW;
        imageY = kept.y - top * imageH;
        invalidate();
    }

    /** Gives the page of the shape cropped, where its copy finds its picture. */
    public final void setContainer(DrawingContainer page) {
        this.page = page;
        invalidate();
    }

    /** The kept part of the picture as fractions of it (left, top, right, bottom). */
    public final RatioBounds getCropRatio() {
        return new RatioBounds(left, top, right, bottom);
    }

    /** The whole picture on the view, in pixels. */
    public final RectF getImageRect() {
        return new RectF((float) (imageX * scale), (float) (imageY * scale),
                (float) ((imageX + imageW) * scale), (float) ((imageY + imageH) * scale));
    }

    /** The kept part on the view, in pixels. */
    public final RectF getCropRect() {
        return new RectF((float) ((imageX + left * imageW) * scale), (float) ((imageY + top * imageH) * scale),
                (float) ((imageX + right * imageW) * scale), (float) ((imageY + bottom * imageH) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) {
            return;
        }
        RectF image = getImageRect();
        RectF crop = getCropRect();
        // the whole picture, then everything outside the kept part dimmed
        IShape whole = target.copy();
        BlipFormat blip = whole.getBlipFormat();
        if (blip != null) {
            BlipFormat full = (BlipFormat) blip.copyFormat();
            full.setRatioBounds(RatioBounds.FULL);
            whole.setBlipFormat(full);
        }
        whole.setHidden(false);
        // on the page after its changes, so that they tell the page's listeners nothing
        whole.setContainer(page);
        new PlainShapeRenderer(whole).draw(canvas, new Rect(Math.round(image.left), Math.round(image.top),
                Math.round(image.right), Math.round(image.bottom)), 1f);
        canvas.drawRect(image.left, image.top, image.right, crop.top, dimPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dimPaint);
        canvas.drawRect(crop, framePaint);
        for (int handle : HANDLES) {
            if (!octangularResize && Integer.bitCount(handle) == 1) {
                continue;
            }
            float[] p = handlePoint(handle, crop);
            if (handleBitmap != null) {
                canvas.drawBitmap(handleBitmap, p[0] - handleBitmap.getWidth() / 2f,
                        p[1] - handleBitmap.getHeight() / 2f, null);
            } else {
                canvas.drawCircle(p[0], p[1], handleRadius(), handlePaint);
            }
        }
    }

    private float handleRadius() {
        return 8f * getResources().getDisplayMetrics().density;
    }

    private static float[] handlePoint(int handle, RectF r) {
        float x = (handle & LEFT) != 0 ? r.left : (handle & RIGHT) != 0 ? r.right : r.centerX();
        float y = (handle & TOP) != 0 ? r.top : (handle & BOTTOM) != 0 ? r.bottom : r.centerY();
        return new float[] { x, y };
    }

    /** The handle at (x, y) on the view, or 0. */
    final int findHandle(float x, float y) {
        RectF crop = getCropRect();
        float reach = handleRadius() * 2;
        for (int handle : HANDLES) {
            if (!octangularResize && Integer.bitCount(handle) == 1) {
                continue;
            }
            float[] p = handlePoint(handle, crop);
            if (Math.abs(p[0] - x) <= reach && Math.abs(p[1] - y) <= reach) {
                return handle;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (target == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            dragging = findHandle(x, y);
            if (dragging == 0 && !getImageRect().contains(x, y)) {
                done();
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (dragging != 0) {
                moveHandle(dragging, x, y);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = 0;
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /** Moves the edges handle moves to the view point (x, y), within the picture. */
    final void moveHandle(int handle, float x, float y) {
        double fx = (x / scale - imageX) / imageW;
        double fy = (y / scale - imageY) / imageH;
        if ((handle & LEFT) != 0) {
            left = clamp(fx, 0, right - MIN_FRACTION);
        }
        if ((handle & RIGHT) != 0) {
            right = clamp(fx, left + MIN_FRACTION, 1);
        }
        if ((handle & TOP) != 0) {
            top = clamp(fy, 0, bottom - MIN_FRACTION);
        }
        if ((handle & BOTTOM) != 0) {
            bottom = clamp(fy, top + MIN_FRACTION, 1);
        }
        applyToTarget();
        invalidate();
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Gives the target the kept part as its bounds and crop. */
    private void applyToTarget() {
        BlipFormat blip = target.getBlipFormat();
        BlipFormat changed = blip != null ? (BlipFormat) blip.copyFormat() : new BlipFormat();
        changed.setRatioBounds(new RatioBounds(left, top, right, bottom));
        target.setBlipFormat(changed);
        int x = (int) Math.round(imageX + left * imageW);
        int y = (int) Math.round(imageY + top * imageH);
        int x2 = (int) Math.round(imageX + right * imageW);
        int y2 = (int) Math.round(imageY + bottom * imageH);
        target.setBounds(new RectangularBounds(x, y, x2 - x, y2 - y));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            done();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Tells the listener the crop is done. */
    public final void done() {
        if (dismissListener != null) {
            dismissListener.onCropDone();
        }
    }
}
