package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * A drawing (Dg): the number of its shapes and the last shape id used; the instance holds the drawing id.
 */
public class MsofbtDg extends MAtom {

    private static final long serialVersionUID = 1L;

    public int csp;
    public int spidCur;

    /** The id cluster (block of 1024 shape ids) the last shape id is in. */
    public final int getClusterIndex() {
        return spidCur >> 10;
    }

    /** Moves the last shape id to offset within cluster index. */
    public final void setClusterIndex(int offset, int index) {
        spidCur = (index << 10) + offset;
    }

    public MsofbtDg(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        if (length >= 8) {
            csp = MsoRecordUtils.readInt(b, off);
            spidCur = MsoRecordUtils.readInt(b, off + 4);
        }
    }

    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, csp);
        MsoRecordUtils.writeInt(out, spidCur);
    }
}
