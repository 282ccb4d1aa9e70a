package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The drawing group (Dgg): the largest shape id, the shape and drawing counts, and per id cluster the drawing using it and the ids it has taken.
 */
public class MsofbtDgg extends MAtom {

    private static final long serialVersionUID = 1L;

    public int spidMax;
    public int cspSaved;
    public int cdgSaved;
    /** Per cluster: {drawing id, shape ids used}. */
    public int[][] clusters = new int[0][];

    public MsofbtDgg(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        if (length < 16) {
            return;
        }
        spidMax = MsoRecordUtils.readInt(b, off);
        int cidcl = MsoRecordUtils.readInt(b, off + 4);
        cspSaved = MsoRecordUtils.readInt(b, off + 8);
        cdgSaved = MsoRecordUtils.readInt(b, off + 12);
        int n = Math.max(0, Math.min(cidcl - 1, (length - 16) / 8));
        clusters = new int[n][2];
        for (int i = 0; i < n; i++) {
            clusters[i][0] = MsoRecordUtils.readInt(b, off + 16 + i * 8);
            clusters[i][1] = MsoRecordUtils.readInt(b, off + 20 + i * 8);
        }
    }

    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, spidMax);
        MsoRecordUtils.writeInt(out, clusters.length + 1);
        MsoRecordUtils.writeInt(out, cspSaved);
        MsoRecordUtils.writeInt(out, cdgSaved);
        for (int[] c : clusters) {
            MsoRecordUtils.writeInt(out, c[0]);
            MsoRecordUtils.writeInt(out, c[1]);
        }
    }
}
