/*
 * Reads and writes an 8-byte media atom: an int id, then two unsigned shorts for the flags and a
 * reserved value. Each field is read only if the record is long enough to hold it, so a shorter
 * record leaves the later fields with their earlier values.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The id of a sound or movie in the document's list of external objects, and its flags (loop, rewind, narration).
 */
public class ExMediaAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4100;

    public int exObjId;
    public int flags;
    public int reserved;

    public ExMediaAtom(MHeader header) {
        super(header);
        setLength(8);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        if (length >= 4) {
            exObjId = MsoRecordUtils.readInt(b, off + 0);
        }
        // With length 6, exObjId and flags are read and reserved is left as it was.
        if (length >= 6) {
            flags = MsoRecordUtils.readUShort(b, off + 4);
        }
        if (length >= 8) {
            reserved = MsoRecordUtils.readUShort(b, off + 6);
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, exObjId);
        MsoRecordUtils.writeShort(out, flags);
        MsoRecordUtils.writeShort(out, reserved);
    }
}
