package com.tf.show.util;

import com.tf.show.doc.Layout;

/**
 * What the binary writer asks of a layout. The binary format knows a fixed set of slide
 * layouts on its masters; a layout with its own background, colours or shapes is written as a
 * main master of its own (a title master).
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    /** Whether the layout differs from its master by more than its kind. */
    public static boolean needsOwnMaster(Layout layout) {
        return layout != null && (layout.hasOwnBackground() || layout.getClrMapOverride() != null
                || layout.getShapeCount() > 0 || !layout.isShowMasterShapes());
    }
}
