/*
 * Computes the stored size, header included, of a slide's hash code, time node and build list
 * records. All three share one helper that also writes the recomputed data length back into the
 * record.
 */
package com.tf.show.filter.binary.im;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MHeader;

/**
 * The sizes of a slide's animation records (header included), which a ___PPT10 tag carries
 * beside its children.
 */
public final class BinaryRecordUtilities {

    private BinaryRecordUtilities() {
    }

    private static long sizeOf(MRecord record) {
        if (record == null) {
            return 0;
        }
        // A container's length is recomputed from its children by updateLength; an atom's length
        // is its data byte count. A null record counts as 0 and gets no header.
        long length = record instanceof MContainer ? ((MContainer) record).updateLength() : record.getDataBytes().length;
        record.setLength(length);
        return length + MHeader.SIZE;
    }

    public static long getHashCodeSize(MRecord hashCode) {
        return sizeOf(hashCode);
    }

    public static long getTimeNodeSize(MRecord timeNode) {
        return sizeOf(timeNode);
    }

    public static long getBuildListSize(MRecord buildList) {
        return sizeOf(buildList);
    }
}
