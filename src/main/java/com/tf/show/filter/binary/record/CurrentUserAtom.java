/*
 * Reads and writes the record of the Current User stream. Its layout is a fixed header (size,
 * token, offset of the current edit, name length, document file version), then two version bytes,
 * two zero bytes, the user name in ISO-8859-1 and a trailing release version. Reading clamps the
 * name to the data so a short record still parses, and writing recomputes the name length from the
 * name.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The record of the "Current User" stream (type 4086): where the current edit of the document
 * stream starts and who saved it.
 */
public class CurrentUserAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4086;
    public static final int HEADER_TOKEN = 0xE391C05F;

    public int Size = 0x14;
    public int headerToken = HEADER_TOKEN;
    public long OffsettoCurrentEdit;
    public int LenUserName;
    public int docFileVersion = 0x03F4;
    public int majorVersion = 3;
    public int minorVersion;
    public String userName = "";
    public int releaseVersion = 8;

    public CurrentUserAtom(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        Size = MsoRecordUtils.readInt(b, off);
        headerToken = MsoRecordUtils.readInt(b, off + 4);
        // Read unsigned into a long, so offsets past Integer.MAX_VALUE stay positive; the int cast
        // in writeData writes back the same 32 bits.
        OffsettoCurrentEdit = MsoRecordUtils.readUInt(b, off + 8);
        LenUserName = MsoRecordUtils.readUShort(b, off + 12);
        docFileVersion = MsoRecordUtils.readUShort(b, off + 14);
        majorVersion = b[off + 16] & 0xFF;
        minorVersion = b[off + 17] & 0xFF;
        // The name starts at offset 20, after two skipped bytes, and its end is clamped to the
        // record: with length 24 and LenUserName 10, only 4 bytes are taken.
        int nameEnd = Math.min(off + 20 + LenUserName, off + length);
        userName = new String(b, off + 20, Math.max(0, nameEnd - off - 20), StandardCharsets.ISO_8859_1);
        // Read only when four bytes remain after the name; otherwise releaseVersion keeps its
        // current value, 8 on a new atom.
        if (nameEnd + 4 <= off + length) {
            releaseVersion = MsoRecordUtils.readInt(b, nameEnd);
        }
    }

    @Override
    public void writeData(OutputStream out) {
        byte[] name = userName != null ? userName.getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
        // Reset from the actual bytes so the written length matches the name written; a null name
        // gives length 0.
        LenUserName = name.length;
        MsoRecordUtils.writeInt(out, Size);
        MsoRecordUtils.writeInt(out, headerToken);
        MsoRecordUtils.writeInt(out, (int) OffsettoCurrentEdit);
        MsoRecordUtils.writeShort(out, LenUserName);
        MsoRecordUtils.writeShort(out, docFileVersion);
        try {
            out.write(majorVersion);
            out.write(minorVersion);
            out.write(0);
            out.write(0);
            out.write(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        MsoRecordUtils.writeInt(out, releaseVersion);
    }
}
