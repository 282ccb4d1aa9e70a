/*
 * Holds a connector rule record as six 32-bit integers, read from and written to the record body
 * in one fixed order: ruid, spidA, spidB, spidC, cptiA, cptiB at byte offsets 0, 4, 8, 12, 16 and
 * 20.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * A rule joining a connector (spidC) to the shapes at its ends (spidA, spidB) at their connection sites.
 */
public class MsofbtConnectorRule extends MAtom {

    private static final long serialVersionUID = 1L;

    public int ruid;
    public int spidA;
    public int spidB;
    public int spidC;
    public int cptiA;
    public int cptiB;

    public MsofbtConnectorRule(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        // A body shorter than 24 bytes reads nothing, so all six fields keep their earlier values;
        // a 20-byte body, for example, sets none of them.
        if (length >= 24) {
            ruid = MsoRecordUtils.readInt(b, off);
            spidA = MsoRecordUtils.readInt(b, off + 4);
            spidB = MsoRecordUtils.readInt(b, off + 8);
            spidC = MsoRecordUtils.readInt(b, off + 12);
            cptiA = MsoRecordUtils.readInt(b, off + 16);
            cptiB = MsoRecordUtils.readInt(b, off + 20);
        }
    }

    public void writeData(OutputStream out) {
        // The header version is set to 1 on each write, whatever the header held before.
        getHeader().setVersion(1);
        MsoRecordUtils.writeInt(out, ruid);
        MsoRecordUtils.writeInt(out, spidA);
        MsoRecordUtils.writeInt(out, spidB);
        MsoRecordUtils.writeInt(out, spidC);
        MsoRecordUtils.writeInt(out, cptiA);
        MsoRecordUtils.writeInt(out, cptiB);
    }
}
