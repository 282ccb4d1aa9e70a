package com.tf.show.util;

/**
 * Whether documents are written in repair mode: a document read from a damaged file is written
 * from what could be read of it. Turned on when a writer finds its source damaged.
 */
public final class RepairMode {

    private static volatile boolean enabled;

    private RepairMode() {
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
