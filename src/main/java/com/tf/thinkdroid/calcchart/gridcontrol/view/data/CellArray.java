package com.tf.thinkdroid.calcchart.gridcontrol.view.data;

/**
 * The indexes of the rows or columns a grid header shows: items[i] is first + i.
 */
public final class CellArray {

    public int[] items;

    public CellArray(int count, int first) {
        update(count, first);
    }

    /** Shows count indexes from first. */
    public void update(int count, int first) {
        if (items == null || items.length != Math.max(0, count)) {
            items = new int[Math.max(0, count)];
        }
        for (int i = 0; i < items.length; i++) {
            items[i] = first + i;
        }
    }

    /** The last index shown; one before the first when none is. */
    public int getLastIndex() {
        return items.length == 0 ? -1 : items[items.length - 1];
    }
}
