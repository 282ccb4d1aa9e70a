package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.DocElement;
import com.tf.thinkdroid.show.ShowUtils;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

/**
 * Builds still images of a slide: the ids of the shapes its timing animates (the "spid" of each
 * shape target, "spTgt"), the bitmap at a scale, and the drawing of the background and shapes.
 * reset shows the animated shapes again and forgets the slide.
 */
public final class SlideImageBuilder {
    public Slide slide;
    public SlideTiming timing;
    public Vector animatedShapeIds = new Vector();

    /** Adds the ids of the shapes targeted under node, each once. */
    public final void collectAnimatedShapes(DocElement node) {
        if (node == null) {
            return;
        }
        if ("spTgt".equals(node.getName())) {
            Object spid = node.getAttributeValue("spid");
            if (spid != null) {
                try {
                    Integer id = Integer.valueOf(String.valueOf(spid).trim());
                    if (!animatedShapeIds.contains(id)) {
                        animatedShapeIds.add(id);
                    }
                } catch (NumberFormatException e) {
                    // not a shape id: nothing to add
                }
            }
        }
        List<DocElement> children = node.getChildNodes();
        if (children != null) {
            for (DocElement child : children) {
                collectAnimatedShapes(child);
            }
        }
    }

    /** The slide's shape with the id, or null. */
    public final IShape findShape(int shapeId) {
        ShapeContainer shapes = slide != null ? slide.getShapes() : null;
        if (shapes == null) {
            return null;
        }
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            if (shape.getShapeID() == shapeId) {
                return shape;
            }
        }
        return null;
    }

    /** A bitmap of the slide's size at scale. */
    public final Bitmap createBitmap(float scale) {
        Dimension size = slide.doc.getPageSetup().getSlideSize(1.0F);
        int width = Math.max(1, Math.round(ShowUtils.dpToPx(size.width) * scale));
        int height = Math.max(1, Math.round(ShowUtils.dpToPx(size.height) * scale));
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public final void drawBackground(SlideBackgroundRenderer backgroundRenderer, float scale, Canvas canvas) {
        backgroundRenderer.drawBackground(canvas, slide, scale);
    }

    /** Draws the slide's shapes that are not hidden, at scale. */
    public final void drawShapes(SlideBackgroundRenderer backgroundRenderer, ShapeRenderer shapeRenderer, float scale, Canvas canvas) {
        ShapeContainer shapes = slide.getShapes();
        int count = canvas.save();
        canvas.scale(scale, scale);
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            if (!backgroundRenderer.drawShapeBackground(canvas, shape)) {
                shapeRenderer.drawShape(canvas, slide, shape, null);
            }
        }
        canvas.restoreToCount(count);
    }

    /** Shows the animated shapes again and forgets the slide. */
    public final void reset() {
        if (slide != null) {
            for (int i = 0; i < animatedShapeIds.size(); i++) {
                IShape shape = findShape(((Integer) animatedShapeIds.get(i)).intValue());
                if (shape != null) {
                    shape.setHidden(false);
                }
            }
        }
        slide = null;
        timing = null;
        animatedShapeIds = new Vector();
    }
}
