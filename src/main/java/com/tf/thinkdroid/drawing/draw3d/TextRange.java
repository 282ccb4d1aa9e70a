package com.tf.thinkdroid.drawing.draw3d;

/**
 * Texture sizes: the largest power of two a side may take within the graphics limit.
 */
final class TextRange {

    private TextRange() {
    }

    /** Whether size can be a texture side under max. */
    static boolean fits(int size, int max) {
        return size <= max;
    }

    /** The side size is scaled to: the largest power of two not above it or max. */
    static int fitSize(int size, int max) {
        int s = 1;
        while (s * 2 <= Math.min(size, Math.max(1, max))) {
            s *= 2;
        }
        return s;
    }
}
