package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A picture record of a drawing (msofbtBlip, types 0xF018 to 0xF117): the picture's bytes
 * behind its header (one or two 16-byte ids, and for metafiles their size and bounds).
 */
public class MsofbtBlip extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_EMF = 0xF01A;
    public static final int TYPE_WMF = 0xF01B;
    public static final int TYPE_PICT = 0xF01C;
    public static final int TYPE_JPEG = 0xF01D;
    public static final int TYPE_PNG = 0xF01E;
    public static final int TYPE_DIB = 0xF01F;

    public MsofbtBlip(MHeader header) {
        super(header);
    }

    public MsofbtBlip(MHeader header, byte[] bytes) {
        super(header, bytes);
    }

    /**
     * Returns the picture's own bytes, after the header of the blip.
     */
    public final byte[] getPictureData() {
        if (data == null) {
            return new byte[0];
        }
        int type = getRecordType();
        int inst = getHeader().getInstance();
        boolean metafile = type == TYPE_EMF || type == TYPE_WMF || type == TYPE_PICT;
        boolean twoIds = metafile ? (inst & 1) == 1 && inst != 0x216 && inst != 0x3D4 && inst != 0x542
                : inst == 0x46B || inst == 0x6E1 || inst == 0x6E3 || inst == 0x6E5 || inst == 0x7A9;
        int skip = 16 + (twoIds ? 16 : 0) + (metafile ? 34 : 1);
        int n = Math.max(0, data.length - skip);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) data[skip + i];
        }
        return out;
    }

    /** Returns the picture format as a file extension. */
    public final String getPictureType() {
        switch (getRecordType()) {
        case TYPE_EMF: return "emf";
        case TYPE_WMF: return "wmf";
        case TYPE_PICT: return "pict";
        case TYPE_JPEG: return "jpeg";
        case TYPE_PNG: return "png";
        case TYPE_DIB: return "bmp";
        default: return "bin";
        }
    }
}
