/*
 * Reads and writes a picture store entry: a fixed 36-byte block, then an optional UTF-16 name,
 * then an optional embedded Blip record, always in that order. create builds an entry around a
 * Blip, taking its id and size from it. clone copies the id array and the Blip, so a copy shares
 * neither with its source.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An entry of the picture store (BSE): the picture's types for Windows and Mac, its id, size,
 * use count and where it is (foDelay, an offset into the pictures stream), or the picture
 * itself inside. The instance holds the Windows type.
 */
public class MsofbtBSE extends MAtom {

    private static final long serialVersionUID = 1L;

    /** picture types */
    public static final int ERROR = 0;
    public static final int UNKNOWN = 1;
    public static final int EMF = 2;
    public static final int WMF = 3;
    public static final int PICT = 4;
    public static final int JPEG = 5;
    public static final int PNG = 6;
    public static final int DIB = 7;
    public static final int TIFF = 0x11;
    public static final int CMYK_JPEG = 0x12;

    public int btWin32;
    public int btMacOS;
    public byte[] rgbUid = new byte[16];
    public int tag;
    public int size;
    public int cRef;
    public long foDelay;
    public int usage;
    public String name;
    /** The picture, when kept inside the entry. */
    public MsofbtBlip blip;

    public MsofbtBSE(MHeader header) {
        super(header);
        getHeader().setVersion(2);
    }

    /** An entry for blip, kept inside, used count times. */
    public static MsofbtBSE create(MsofbtBlip blip, int pictureType, int count) {
        MsofbtBSE bse = new MsofbtBSE(new MHeader(2, pictureType, MsoRecordUtils.BSE, 0));
        bse.btWin32 = pictureType;
        bse.btMacOS = pictureType;
        // The id is copied so that the entry and the Blip do not share one array.
        bse.rgbUid = blip.uid.clone();
        // The size counts the Blip's record header as well as its data. For example, a 1000-byte
        // PNG Blip with one id gives MHeader.SIZE + 16 + 1 + 1000.
        bse.size = MHeader.SIZE + blip.computeDataSize();
        bse.cRef = count;
        bse.blip = blip;
        return bse;
    }

    public void readData(byte[] b, int off, int length) {
        // Fewer than 36 bytes cannot hold the fixed block, so the superclass reads the data
        // instead.
        if (length < 36) {
            super.readData(b, off, length);
            return;
        }
        btWin32 = b[off] & 0xff;
        btMacOS = b[off + 1] & 0xff;
        System.arraycopy(b, off + 2, rgbUid, 0, 16);
        tag = MsoRecordUtils.readUShort(b, off + 18);
        size = MsoRecordUtils.readInt(b, off + 20);
        cRef = MsoRecordUtils.readInt(b, off + 24);
        // Read as unsigned so that offsets above 2^31 stay positive; writeData keeps only the low
        // 32 bits.
        foDelay = MsoRecordUtils.readUInt(b, off + 28);
        usage = b[off + 32] & 0xff;
        // Byte 33 gives the name's length in bytes. Bytes 34 and 35 are skipped, so the name
        // starts at offset 36.
        int cbName = b[off + 33] & 0xff;
        int pos = off + 36;
        // A name that runs past the record is not read, and pos stays at 36.
        if (cbName > 0 && pos + cbName <= off + length) {
            StringBuffer sb = new StringBuffer();
            // Each pair of bytes is one character, and zero characters are dropped. An odd last
            // byte is ignored.
            for (int i = 0; i + 1 < cbName; i += 2) {
                char c = (char) MsoRecordUtils.readUShort(b, pos + i);
                if (c != 0) {
                    sb.append(c);
                }
            }
            name = sb.toString();
            pos += cbName;
        }
        // A Blip is looked for only when a whole record header fits in the data; any other record
        // there is dropped.
        if (pos + MHeader.SIZE <= off + length) {
            MRecord r = MsoRecordUtils.readRecord(b, pos);
            if (r instanceof MsofbtBlip) {
                blip = (MsofbtBlip) r;
            }
        }
    }

    public void writeData(OutputStream out) {
        // Keeps the header's instance equal to btWin32, as the class requires.
        getHeader().setInstance(btWin32);
        byte[] nameBytes = new byte[0];
        if (name != null && name.length() > 0) {
            // One extra zero character ends the name: "Ab" takes 6 bytes.
            nameBytes = new byte[(name.length() + 1) * 2];
            for (int i = 0; i < name.length(); i++) {
                MsoRecordUtils.putShort(nameBytes, i * 2, name.charAt(i));
            }
        }
        byte[] head = new byte[36];
        head[0] = (byte) btWin32;
        head[1] = (byte) btMacOS;
        System.arraycopy(rgbUid, 0, head, 2, 16);
        MsoRecordUtils.putShort(head, 18, tag);
        MsoRecordUtils.putInt(head, 20, size);
        MsoRecordUtils.putInt(head, 24, cRef);
        MsoRecordUtils.putInt(head, 28, (int) foDelay);
        head[32] = (byte) usage;
        head[33] = (byte) nameBytes.length;
        try {
            out.write(head);
            out.write(nameBytes);
            if (blip != null) {
                blip.write(out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object clone() {
        MsofbtBSE copy = (MsofbtBSE) super.clone();
        copy.rgbUid = rgbUid.clone();
        copy.blip = blip != null ? (MsofbtBlip) blip.clone() : null;
        return copy;
    }
}
