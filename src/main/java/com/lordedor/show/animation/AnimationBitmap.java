package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * A shape's picture kept for the slide show: the drawable it was painted into, where it stands on
 * the slide, the matrix that moves it to its animated place, and the effect the animation is
 * applying to it (its transition, filter, progress and preset class, numbered as the animation
 * engine numbers them).
 */
public final class AnimationBitmap {

    /** Whether the effect brings the shape in or takes it out. */
    public enum AnimTransition {
        NONE, IN, OUT
    }

    /** The filter of the effect (the presentation format's animation filters). */
    public enum AnimFilter {
        NONE, FADE, WIPE, BARN, BLINDS, BOX, CHECKERBOARD, CIRCLE, DIAMOND, DISSOLVE, PLUS, RANDOMBAR, SLIDE, STRIPS, WEDGE, WHEEL
    }

    /** The kind of animation the effect belongs to. */
    public enum AnimPresetClass {
        NONE, ENTR, EXIT, EMPH, PATH, VERB, MEDIACALL
    }

    public BitmapDrawable drawable;
    public RectF bounds;
    private Matrix matrix;
    public AnimTransition transition = AnimTransition.NONE;
    public AnimFilter filter = AnimFilter.NONE;
    public float progress;
    public AnimPresetClass presetClass = AnimPresetClass.NONE;

    /** The matrix from the picture's place to its animated place; made on first use. */
    public final Matrix getMatrix() {
        if (matrix == null) {
            matrix = new Matrix();
        }
        return matrix;
    }

    /** Frees the picture's pixels. */
    public final void recycle() {
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            drawable = null;
        }
    }
}
