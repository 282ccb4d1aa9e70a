/*
 * Holds the hyperlink flags as one 4-byte field, with the record length set to 4 by the
 * constructor.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The flags of a hyperlink kept in the ___PPT9 tag: 1 a link, 4 a custom show.
 */
public class ExHyperlinkFlags extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4120;

    public long flags;

    public ExHyperlinkFlags(MHeader header) {
        super(header);
        setLength(4);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        if (length >= 4) {
            // Masking with 0xFFFFFFFFL keeps the value unsigned, so stored bits 0x80000000 read as
            // 2147483648, not a negative number; writing narrows back to the same bits.
            flags = MsoRecordUtils.readInt(b, off + 0) & 0xFFFFFFFFL;
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, (int) flags);
    }
}
