/*
 * Holds one int, the hyperlink's object id, as a 4-byte record. The constructor sets that length,
 * reading takes the int only when at least 4 bytes are present and leaves ObjectID unchanged
 * otherwise, and writing puts it back out as is.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The id of a hyperlink in the document's list of external objects (ExHyperlinkAtom).
 */
public class ExHyperlinkAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4051;

    public int ObjectID;

    public ExHyperlinkAtom(MHeader header) {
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
