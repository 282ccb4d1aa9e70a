package com.tf.drawing.filter;

/**
 * Helpers for building drawing record trees.
 */
public final class DrawingRecordUtil {

    private DrawingRecordUtil() {
    }

    public static MRecord createRecord(int type, Object session) {
        return MsoRecordUtils.createRecord(type, session);
    }

    /** Sets the lengths of container and all containers below it from what they hold. */
    public static void completeContainer(MContainer container) {
        container.updateLength();
    }
}
