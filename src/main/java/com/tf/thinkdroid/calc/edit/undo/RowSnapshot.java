package com.tf.thinkdroid.calc.edit.undo;

/**
 * A row's own settings as they were when taken (see CellEditUndo): height in points, hidden flag
 * and outline level.
 */
final class RowSnapshot {
    private final double height;
    private final boolean hidden;
    private final int outlineLevel;

    RowSnapshot(RowInfo info) {
        this.height = info.getHeight();
        this.hidden = info.isHidden();
        this.outlineLevel = info.outlineLevel;
    }

    boolean isHidden() {
        return hidden;
    }

    /** The height in points; hidden rows give theirs too when asked with includeHidden. */
    double getHeight(boolean includeHidden) {
        return hidden && !includeHidden ? 0 : height;
    }

    int getOutlineLevel() {
        return outlineLevel;
    }
}
