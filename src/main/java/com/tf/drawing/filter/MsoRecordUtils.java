/*
 * Maps record type numbers to record classes and parses bytes into record trees. readRecords walks
 * records one after another, and readRecord reads each header and lets createRecord pick the
 * class. It then either recurses into a container's children or hands the data span to readData.
 * Lengths taken from headers are cut to the bytes present, so every loop stops at its buffer or
 * container end.
 */
package com.tf.drawing.filter;

import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and makes the records of the Office drawing format, and the little-endian numbers
 * they are written in.
 */
public final class MsoRecordUtils {

    /**
     * Record type numbers; isContainerType treats only the six from 0xF000 through 0xF005 as
     * containers.
     */
    public static final int DGG_CONTAINER = 0xF000;
    public static final int BSTORE_CONTAINER = 0xF001;
    public static final int DG_CONTAINER = 0xF002;
    public static final int SPGR_CONTAINER = 0xF003;
    public static final int SP_CONTAINER = 0xF004;
    public static final int SOLVER_CONTAINER = 0xF005;
    public static final int DGG = 0xF006;
    public static final int BSE = 0xF007;
    public static final int DG = 0xF008;
    public static final int SPGR = 0xF009;
    public static final int SP = 0xF00A;
    public static final int OPT = 0xF00B;
    public static final int TEXTBOX = 0xF00C;
    public static final int CLIENT_TEXTBOX = 0xF00D;
    public static final int ANCHOR = 0xF00E;
    public static final int CHILD_ANCHOR = 0xF00F;
    public static final int CLIENT_ANCHOR = 0xF010;
    public static final int CLIENT_DATA = 0xF011;
    public static final int CONNECTOR_RULE = 0xF012;
    public static final int ARC_RULE = 0xF014;
    /**
     * createRecord makes an MsofbtBlip for every type in this inclusive range.
     */
    public static final int BLIP_FIRST = 0xF018;
    public static final int BLIP_LAST = 0xF117;
    public static final int SPLIT_MENU_COLORS = 0xF11E;
    public static final int EX_OPT = 0xF122;

    private MsoRecordUtils() {
    }

    /** Whether records of type hold other records. */
    public static boolean isContainerType(int type) {
        return type >= DGG_CONTAINER && type <= SOLVER_CONTAINER;
    }

    /** A new empty record of the given type, of its own class where there is one. */
    public static MRecord createRecord(int type, Object session) {
        // Container types get version 0xF, so the new header's isContainer agrees with its type;
        // instance and length start at 0.
        return createRecord(new MHeader(isContainerType(type) ? 0xF : 0, 0, type, 0));
    }

    public static MRecord createRecord(int type) {
        return createRecord(type, null);
    }

    /** A new record for header, of the class its type and kind call for. */
    public static MRecord createRecord(MHeader header) {
        int type = header.getType();
        // Either test is enough: a header with version 0xF is read as a container even when its
        // type is not one of the six, so its data are parsed as child records.
        if (header.isContainer() || isContainerType(type)) {
            return new MContainer(header);
        }
        switch (type) {
        case DGG:
            return new MsofbtDgg(header);
        case BSE:
            return new MsofbtBSE(header);
        case DG:
            return new MsofbtDg(header);
        case SPGR:
            return new MsofbtSpgr(header);
        case SP:
            return new MsofbtSp(header);
        case OPT:
            return new MsofbtOPT(header);
        case EX_OPT:
            return new MsofbtExOPT(header);
        case CHILD_ANCHOR:
            return new MsofbtChildAnchor(header);
        case CLIENT_ANCHOR:
            return new MsofbtClientAnchor(header);
        case CONNECTOR_RULE:
            return new MsofbtConnectorRule(header);
        case ARC_RULE:
            return new MsofbtArcRule(header);
        case SPLIT_MENU_COLORS:
            return new MsofbtSplitMenuColors(header);
        default:
            // Types with no class of their own that fall outside the picture range become MAtom.
            if (type >= BLIP_FIRST && type <= BLIP_LAST) {
                return new MsofbtBlip(header);
            }
            return new MAtom(header);
        }
    }

    /** Reads the record at offset, with the records inside it when it is a container. */
    public static MRecord readRecord(byte[] data, int offset) {
        MHeader header = MHeader.read(data, offset);
        MRecord record = createRecord(header);
        int start = offset + MHeader.SIZE;
        // The header's length is cut to the bytes left, so an overlong claim reads only what
        // exists. With 20 bytes and a record at 0 claiming 100, length is 12, while the header
        // itself keeps 100.
        int length = (int) Math.min(header.getLength(), data.length - start);
        if (record instanceof MContainer) {
            MContainer container = (MContainer) record;
            int pos = start;
            // A child is read only while a whole 8-byte header fits in the span; shorter trailing
            // bytes are skipped.
            while (pos + MHeader.SIZE <= start + length) {
                MRecord child = readRecord(data, pos);
                container.add(child);
                // The step is summed as a long so a large 32-bit length cannot overflow, then cut
                // to the container's end so an overlong child ends the loop. A child of length 0
                // still advances by 8.
                pos = (int) Math.min((long) pos + MHeader.SIZE + child.getLength(), start + length);
            }
        } else {
            record.readData(data, start, length);
        }
        return record;
    }

    /** Reads the records one after another from offset to the end of data. */
    public static List<MRecord> readRecords(byte[] data, int offset) {
        List<MRecord> records = new ArrayList<MRecord>();
        int pos = offset;
        // Same rule as the container loop but bounded by the whole buffer; each step is at least 8
        // bytes.
        while (pos + MHeader.SIZE <= data.length) {
            MRecord record = readRecord(data, pos);
            records.add(record);
            pos = (int) Math.min((long) pos + MHeader.SIZE + record.getLength(), data.length);
        }
        return records;
    }

    // ---- little-endian numbers

    public static int readUShort(byte[] b, int off) {
        // Low byte first; the 0xff masks stop sign extension, so the result is 0 to 65535, with
        // bytes 34 12 giving 0x1234.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    public static short readShort(byte[] b, int off) {
        // Narrowing makes 0x8000 and above negative, so 0xFFFF reads as -1.
        return (short) readUShort(b, off);
    }

    public static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16
                | (b[off + 3] & 0xff) << 24;
    }

    public static long readUInt(byte[] b, int off) {
        // The long mask gives 0 to 4294967295, so bytes FF FF FF FF read as 4294967295, not -1.
        return readInt(b, off) & 0xFFFFFFFFL;
    }

    public static void putShort(byte[] b, int off, int value) {
        // Only the low 16 bits are kept, so 0x12345 is stored as 45 23.
        b[off] = (byte) value;
        b[off + 1] = (byte) (value >> 8);
    }

    public static void putInt(byte[] b, int off, int value) {
        b[off] = (byte) value;
        b[off + 1] = (byte) (value >> 8);
        b[off + 2] = (byte) (value >> 16);
        b[off + 3] = (byte) (value >> 24);
    }

    /** Writes value as four bytes, one char each. */
    public static void writeInt(CharArrayWriter out, int value) {
        for (int i = 0; i < 4; i++) {
            // One char per byte, each 0 to 255, low byte first; 0x01020304 writes chars 4, 3, 2,
            // 1.
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /** Writes value as two bytes, one char each. */
    public static void writeShort(CharArrayWriter out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    public static void writeInt(OutputStream out, int value) {
        try {
            for (int i = 0; i < 4; i++) {
                out.write((value >> (8 * i)) & 0xff);
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked so this can be called where it cannot be
            // declared, as in MRecord.writeData.
            throw new IllegalStateException(e);
        }
    }

    public static void writeShort(OutputStream out, int value) {
        try {
            out.write(value & 0xff);
            out.write((value >> 8) & 0xff);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
