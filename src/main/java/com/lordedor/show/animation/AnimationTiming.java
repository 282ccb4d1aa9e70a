package com.lordedor.show.animation;

/** The slide show's helpers for the slides' timing: the builder of still slide images. */
public final class AnimationTiming {
    public final SlideImageBuilder imageBuilder = new SlideImageBuilder();
}
