package com.tf.show.filter.binary.record.anim;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The hash of a slide's animations (HashCode10Atom) kept in its ___PPT10 tag, which tells a
 * reader whether the older animation records still match.
 */
public class BRHashCodeAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 0x2B00;

    public int hash;

    public BRHashCodeAtom(MHeader header) {
        super(header);
        setLength(4);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        if (length >= 4) {
            hash = MsoRecordUtils.readInt(b, off);
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, hash);
    }
}
