package com.tf.show.util;

import com.tf.drawing.filter.MHeader;

/**
 * Helpers for the binary records of presentations.
 */
public final class RecordUtil {

    private RecordUtil() {
    }

    /**
     * Returns a header for a new atom of the given type, with no data yet.
     */
    public static MHeader createHeader(int type) {
        return new MHeader(0, 0, type, 0L);
    }
}
