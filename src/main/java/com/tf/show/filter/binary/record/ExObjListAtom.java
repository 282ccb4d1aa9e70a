/*
 * Holds the ExObjListAtom's single int as a 4-byte record. The constructor fixes the length at 4,
 * reading sets ObjectID only when four bytes are there, and writing emits it unchanged.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The highest id of the document's external objects (ExObjListAtom).
 */
public class ExObjListAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 1034;

    public int ObjectID;

    public ExObjListAtom(MHeader header) {
        super(header);
        setLength(4);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        if (length >= 4) {
            ObjectID = MsoRecordUtils.readInt(b, off + 0);
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, ObjectID);
    }
}
