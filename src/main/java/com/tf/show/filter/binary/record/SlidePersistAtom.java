package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * Names one slide, master or notes page in a slide list (type 1011): the persist id its
 * container is stored under, flags, the number of placeholder texts after it in the list and
 * the slide id.
 */
public class SlidePersistAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 1011;

    public int psrReference;
    public int flags;
    public int numberTexts;
    public int slideId;
    public int reserved;

    public SlidePersistAtom(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        psrReference = MsoRecordUtils.readInt(b, off);
        flags = MsoRecordUtils.readInt(b, off + 4);
        numberTexts = MsoRecordUtils.readInt(b, off + 8);
        slideId = MsoRecordUtils.readInt(b, off + 12);
        if (length >= 20) {
            reserved = MsoRecordUtils.readInt(b, off + 16);
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, psrReference);
        MsoRecordUtils.writeInt(out, flags);
        MsoRecordUtils.writeInt(out, numberTexts);
        MsoRecordUtils.writeInt(out, slideId);
        MsoRecordUtils.writeInt(out, reserved);
    }
}
