package com.tf.show.editor.filter.slidetiming.type;

/**
 * How often an effect repeats.
 */
public enum AnimationInfoRepeat {
    None,
    Count1,
    Count2,
    Count3,
    Count4,
    Count5,
    Count10,
    UntilNextClick,
    UntilEndofSlide;

    /**
     * Returns the repeat for a repeat count in thousandths (3000 is three times), or None.
     */
    public static AnimationInfoRepeat fromCount(long count) {
        switch ((int) (count / 1000)) {
        case 1: return Count1;
        case 2: return Count2;
        case 3: return Count3;
        case 4: return Count4;
        case 5: return Count5;
        case 10: return Count10;
        default: return None;
        }
    }
}
