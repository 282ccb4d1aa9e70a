/*
 * Reads and writes the six ints of an OLE object atom in a fixed order, 24 bytes in all, as the
 * constructor sets. The first five are read together only when at least 20 bytes are present, and
 * the last only at 24, so a 20-byte record keeps unused at its previous value. Writing always
 * emits all six.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * An OLE object of the external objects (ExOleObjAtom): how it is shown, whether it is linked
 * or embedded, its id, its kind and the persist reference of its storage.
 */
public class ExOleObjAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4035;

    public int drawAspect;
    public int type;
    public int exObjId;
    public int subType;
    public int objStgDataRef;
    public int unused;

    public ExOleObjAtom(MHeader header) {
        super(header);
        setLength(24);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        // A record of 4 to 19 bytes reads nothing, not even the fields that would fit.
        if (length >= 20) {
            drawAspect = MsoRecordUtils.readInt(b, off);
            type = MsoRecordUtils.readInt(b, off + 4);
            exObjId = MsoRecordUtils.readInt(b, off + 8);
            subType = MsoRecordUtils.readInt(b, off + 12);
            objStgDataRef = MsoRecordUtils.readInt(b, off + 16);
        }
        if (length >= 24) {
            unused = MsoRecordUtils.readInt(b, off + 20);
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, drawAspect);
        MsoRecordUtils.writeInt(out, type);
        MsoRecordUtils.writeInt(out, exObjId);
        MsoRecordUtils.writeInt(out, subType);
        MsoRecordUtils.writeInt(out, objStgDataRef);
        MsoRecordUtils.writeInt(out, unused);
    }
}
