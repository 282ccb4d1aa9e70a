package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * An entry of a drawing's picture store (msofbtBSE, type 0xF007): the picture type, its id and
 * size, how many shapes use it, and the picture itself when the store holds it.
 */
public class MsofbtBSE extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 0xF007;

    public int blipTypeWin32;
    public int blipTypeMacOS;
    public byte[] uid = new byte[16];
    public long size;
    public long refCount;
    public long delayOffset;
    private MsofbtBlip blip;

    public MsofbtBSE(MHeader header) {
        super(header);
    }

    public final MsofbtBlip getBlip() {
        return blip;
    }

    public final void setBlip(MsofbtBlip blip) {
        this.blip = blip;
    }
}
