package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A picture (Blip): its unique id (the MD4/MD5 digest of the picture), and the picture data. For
 * bitmaps (JPEG, PNG, DIB, TIFF) a tag byte precedes the data; for metafiles (EMF, WMF, PICT) a
 * 34-byte header giving the size and compression. An odd instance marks a second id.
 */
public class MsofbtBlip extends MAtom {

    private static final long serialVersionUID = 1L;

    public static final int EMF = 0xF01A;
    public static final int WMF = 0xF01B;
    public static final int PICT = 0xF01C;
    public static final int JPEG = 0xF01D;
    public static final int PNG = 0xF01E;
    public static final int DIB = 0xF01F;
    public static final int TIFF = 0xF029;
    public static final int JPEG_CMYK = 0xF02A;

    private static final int METAFILE_HEADER = 34;

    public byte[] uid = new byte[16];
    public byte[] uid2;
    public int tag = 0xFF;
    public byte[] metafileHeader;
    private byte[] picture = new byte[0];
    private int dataSize = -1;

    public MsofbtBlip(MHeader header) {
        super(header);
    }

    /** A blip of the given type (JPEG, PNG, ...) holding picture, its id the picture's MD5. */
    public static MsofbtBlip create(int type, byte[] picture) {
        MsofbtBlip blip = new MsofbtBlip(new MHeader(0, defaultInstance(type), type, 0));
        blip.setPicture(picture);
        return blip;
    }

    private static int defaultInstance(int type) {
        switch (type) {
        case EMF: return 0x3D4;
        case WMF: return 0x216;
        case PICT: return 0x542;
        case JPEG: return 0x46A;
        case PNG: return 0x6E0;
        case DIB: return 0x7A8;
        case TIFF: return 0x6E4;
        case JPEG_CMYK: return 0x6E2;
        default: return 0;
        }
    }

    public final boolean isMetafile() {
        int type = getType();
        return type == EMF || type == WMF || type == PICT;
    }

    private boolean hasSecondUid() {
        return (getInstance() & 1) != 0;
    }

    public void readData(byte[] b, int off, int length) {
        int pos = off;
        int end = off + length;
        uid = copy(b, pos, 16);
        pos += 16;
        if (hasSecondUid()) {
            uid2 = copy(b, pos, 16);
            pos += 16;
        }
        if (isMetafile()) {
            metafileHeader = copy(b, pos, METAFILE_HEADER);
            pos += METAFILE_HEADER;
        } else if (pos < end) {
            tag = b[pos++] & 0xff;
        }
        picture = copy(b, pos, Math.max(0, end - pos));
    }

    private static byte[] copy(byte[] b, int off, int n) {
        byte[] r = new byte[Math.max(0, Math.min(n, b.length - off))];
        System.arraycopy(b, off, r, 0, r.length);
        return r;
    }

    public void writeData(OutputStream out) {
        try {
            out.write(uid);
            if (hasSecondUid() && uid2 != null) {
                out.write(uid2);
            }
            if (isMetafile()) {
                out.write(metafileHeader != null ? metafileHeader : new byte[METAFILE_HEADER]);
            } else {
                out.write(tag);
            }
            out.write(picture);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The picture data (for metafiles, as stored, possibly compressed). */
    public final byte[] getData() {
        return picture;
    }

    public final void setPicture(byte[] picture) {
        this.picture = picture != null ? picture : new byte[0];
        try {
            uid = MessageDigest.getInstance("MD5").digest(this.picture);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length of the record's data: ids, header or tag, and picture. */
    public final int computeDataSize() {
        if (dataSize >= 0) {
            return dataSize;
        }
        int size = 16 + (hasSecondUid() && uid2 != null ? 16 : 0);
        size += isMetafile() ? METAFILE_HEADER : 1;
        return size + picture.length;
    }

    public final void setDataSize(int size) {
        this.dataSize = size;
        setLength(size);
    }
}
