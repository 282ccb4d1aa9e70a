package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.ex.BinaryWriter;

import java.io.OutputStream;

/**
 * Tells which text of which slide the extended information after it belongs to (type 4015):
 * the slide id and the index of the text on the slide.
 */
public class OEExInfoAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public int slideId;
    public int textIndex;

    public OEExInfoAtom(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] bytes, int offset, int length) {
        slideId = MsoRecordUtils.readInt(bytes, offset);
        textIndex = MsoRecordUtils.readInt(bytes, offset + 4);
    }

    @Override
    public void writeData(OutputStream out) {
        BinaryWriter.writeSInt4(out, slideId);
        BinaryWriter.writeSInt4(out, textIndex);
    }
}
