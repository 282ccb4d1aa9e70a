package com.tf.thinkdroid.calc.edit.undo;

/**
 * One run of a RunIndex: the rows start..end (inclusive) that share one format value.
 */
final class RunEntry {
    final short value;
    final int start;
    final int end;

    RunEntry(short value, int start, int end) {
        this.value = value;
        this.start = start;
        this.end = end;
    }

    /** True if the run holds every row from first to last. */
    boolean covers(int first, int last) {
        return first >= start && last <= end;
    }
}
