/*
 * Holds one 4-byte integer as the whole record body, read from offset 0 and written back
 * unchanged.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The seed of the ids of the document's sounds: the highest id given (SoundCollAtom).
 */
public class SoundCollAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 2021;

    public int refID;

    public SoundCollAtom(MHeader header) {
        super(header);
        // The default length of 4 matches the single integer that writeData emits.
        setLength(4);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        // A body shorter than 4 bytes is ignored, which leaves refID at 0.
        if (length >= 4) {
            refID = MsoRecordUtils.readInt(b, off + 0);
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, refID);
    }
}
