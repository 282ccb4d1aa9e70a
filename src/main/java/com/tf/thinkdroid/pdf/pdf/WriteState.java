/*
 * Tracks numbering shared across sources for IncrementalPdfWriter: a running base offset, the
 * collected page-tree refs and page count, and a map from source object numbers to output numbers.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.ArrayList;

final class WriteState {
    int baseOffset;
    int pageCount;
    Integer[] objectNumberMap;
    ArrayList kids;
    int sourceCount;
    final IncrementalPdfWriter writer;

    WriteState(IncrementalPdfWriter writer) {
        this.writer = writer;
        kids = new ArrayList();
        pageCount = 0;
        baseOffset = 0;
        sourceCount = 0;
    }

    final int mapObjectNumber(int number) {
        return objectNumberMap[number];
    }

    final void advance() {
        ++baseOffset;
    }

    final void rebase(Integer[] objectNumbers) {
        if (objectNumberMap != null)
            objectNumberMap = null;
        objectNumberMap = new Integer[objectNumbers.length];
        for (int x = 0; x < objectNumberMap.length; x++) {
            // For example, with baseOffset 2, local number 5 maps to 7, while null entries stay
            // null.
            objectNumberMap[x] = objectNumbers[x] == null ? null : objectNumbers[x] + baseOffset;
        }
    }
}
