/*
 * Reads a custom show's slide list as a run of 4-byte slide ids, one per slot and in record order,
 * and writes them back the same way.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The slides of a custom show, in show order, by their slide ids (NamedShowSlidesAtom).
 */
public class NamedShowSlides extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 1042;

    public Integer[] slideIDs = new Integer[0];

    public NamedShowSlides(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        // Integer division drops any trailing 1 to 3 bytes, so a 10-byte body gives 2 ids and a
        // body under 4 bytes gives an empty array.
        slideIDs = new Integer[length / 4];
        for (int i = 0; i < slideIDs.length; i++) {
            slideIDs[i] = Integer.valueOf(MsoRecordUtils.readInt(b, off + 4 * i));
        }
    }

    @Override
    public void writeData(OutputStream out) {
        for (Integer id : slideIDs) {
            // A null slot is written as 0, so each slot still takes exactly 4 bytes.
            MsoRecordUtils.writeInt(out, id != null ? id.intValue() : 0);
        }
    }
}
