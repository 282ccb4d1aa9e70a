package com.tf.show.editor.filter.slidetiming.type;

/**
 * The speeds of an effect with their durations in milliseconds; UntilEndOfSlide runs
 * indefinitely (-1).
 */
public enum AnimationInfoSpeed {
    VerySlow(5000),
    Slow(3000),
    Medium(2000),
    Fast(1000),
    VeryFast(500),
    UntilEndOfSlide(-1);

    private final int value;

    private AnimationInfoSpeed(int value) {
        this.value = value;
    }

    /** Returns the duration in milliseconds. */
    public int getValue() {
        return value;
    }

    /**
     * Returns the speed whose duration is nearest to the given one; a negative duration is
     * UntilEndOfSlide.
     */
    public static AnimationInfoSpeed fromDuration(long duration) {
        if (duration < 0) {
            return UntilEndOfSlide;
        }
        AnimationInfoSpeed best = Medium;
        long bestDiff = Long.MAX_VALUE;
        for (AnimationInfoSpeed s : values()) {
            if (s.value < 0) {
                continue;
            }
            long diff = Math.abs(s.value - duration);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }
}
