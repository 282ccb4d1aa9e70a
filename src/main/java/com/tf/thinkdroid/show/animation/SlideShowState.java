package com.tf.thinkdroid.show.animation;

/**
 * Whether a slide show is running (one at a time in the process), and the scale the running show
 * draws its slides at against their size at 100%.
 */
public final class SlideShowState {
    private static boolean active;

    private float scale = 1f;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }
}
