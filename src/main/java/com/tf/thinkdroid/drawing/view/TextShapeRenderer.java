package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;

/**
 * Draws a shape with text: the geometry as {@link PlainShapeRenderer} does, then the text over it
 * with the program's {@link ShapeTextRenderer}, turned with the shape.
 */
public class TextShapeRenderer extends PlainShapeRenderer {

    private ShapeTextRenderer textRenderer;

    public TextShapeRenderer(IShape model) {
        super(model);
    }

    public TextShapeRenderer(IShape model, ShapeTextRenderer textRenderer) {
        super(model);
        this.textRenderer = textRenderer;
    }

    public final ShapeTextRenderer getShapeTextRenderer() {
        return textRenderer;
    }

    public final void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, float alpha) {
        super.draw(canvas, bounds, alpha);
        drawText(canvas, bounds);
    }

    /**
     * Draws the shape and its text in bounds, the part ratio of it (fractions of bounds), after
     * moving the canvas by (transX, transY).
     */
    public void drawRotated(Canvas canvas, Rect bounds, RectF ratio, float transX, float transY, float alpha) {
        super.drawRotated(canvas, bounds, transX, transY, alpha);
        canvas.save();
        canvas.translate(transX, transY);
        drawText(canvas, bounds);
        canvas.restore();
    }

    /** Draws the text turned by the shape's rotation about the centre of bounds. */
    protected void drawText(Canvas canvas, Rect bounds) {
        if (textRenderer == null || getModel().getClientTextbox() == null) {
            return;
        }
        canvas.save();
        double rotation = getModel().getRotation();
        if (rotation != 0) {
            canvas.rotate((float) rotation, bounds.exactCenterX(), bounds.exactCenterY());
        }
        canvas.translate(bounds.left, bounds.top);
        textRenderer.drawShape(canvas, getModel(), bounds.width(), bounds.height());
        canvas.restore();
    }
}
