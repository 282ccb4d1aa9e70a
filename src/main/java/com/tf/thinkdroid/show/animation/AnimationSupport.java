package com.tf.thinkdroid.show.animation;

import com.lordedor.animation.AnimationController;

/** Whether slides can be played with their animations: only when the animation engine is there. */
public final class AnimationSupport {
    private AnimationSupport() {
    }

    public static boolean isSupported() {
        return AnimationController.isAvailable();
    }
}
