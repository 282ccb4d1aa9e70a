package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.OuterShadowFormat;

/**
 * Decides how a shadow is written: -1 for none, 0 for an outer shadow, 1 to 20 for a preset
 * shadow. The shadow type of the binary format (0 offset, 1 double, 2 rich, 3 shape, 4 drawn,
 * 5 embossed) tells: a double shadow is written as preset shadow 13 (the one offset twice), the
 * others as outer shadows.
 */
public final class ShadowAlignmentCalculator {

    private ShadowAlignmentCalculator() {
    }

    public static int calculateAlignment(OuterShadowFormat shadow) {
        if (shadow == null || !shadow.isEnabled()) {
            return -1;
        }
        return shadow.getShadowType() == 1 ? 13 : 0;
    }
}
