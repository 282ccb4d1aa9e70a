/*
 * Reads and writes the data of an arc rule record as two 32-bit numbers, ruid then spid, in that
 * order both ways; ShapeWriter.createSolverContainer fills them from an arc rule.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * A rule keeping an arc shape (spid) in shape.
 */
public class MsofbtArcRule extends MAtom {

    private static final long serialVersionUID = 1L;

    public int ruid;
    public int spid;

    public MsofbtArcRule(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        // Data shorter than 8 bytes leaves both fields unchanged.
        if (length >= 8) {
            ruid = MsoRecordUtils.readInt(b, off);
            spid = MsoRecordUtils.readInt(b, off + 4);
        }
    }

    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, ruid);
        MsoRecordUtils.writeInt(out, spid);
    }
}
