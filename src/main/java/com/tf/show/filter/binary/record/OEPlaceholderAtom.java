package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes a shape a placeholder (type 3011): its position among the placeholders of the master,
 * its placeholder type (1 master title, 2 master body, 13 title, 14 body, 15 centered title,
 * 16 subtitle...) and size.
 */
public class OEPlaceholderAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 3011;

    public int placementID;
    public int placeholderID;
    public int size;

    public OEPlaceholderAtom(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        placementID = MsoRecordUtils.readInt(b, off);
        placeholderID = b[off + 4] & 0xFF;
        size = b[off + 5] & 0xFF;
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, placementID);
        try {
            out.write(placeholderID);
            out.write(size);
            out.write(0);
            out.write(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
