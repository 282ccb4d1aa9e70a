/*
 * Holds a view's zoom as eight 4-byte integers followed by two flag bytes. readData and writeData
 * use the same fixed layout: current scale, previous scale, view size, origin, then the flags.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The zoom of a view (ViewInfoAtom): the current and previous scale as ratios, the size of the
 * view, its origin, whether the zoom fits the window and whether the view is in draft mode.
 */
public class ViewInfoAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 1021;

    public int curScaleNum;
    public int curScaleDen;
    public int prevScaleNum;
    public int prevScaleDen;
    public int viewSizeX;
    public int viewSizeY;
    public int originX;
    public int originY;
    public boolean varScale;
    public boolean draftMode;

    public ViewInfoAtom(MHeader header) {
        super(header);
        // The length 36 counts eight integers (32 bytes), the 2-byte flag short and the 2-byte
        // zero short that writeData appends.
        setLength(36);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        // A body under 34 bytes (32 integer bytes plus 2 flag bytes) is skipped entirely, so every
        // field keeps its default of 0 or false.
        if (length < 34) {
            return;
        }
        curScaleNum = MsoRecordUtils.readInt(b, off);
        curScaleDen = MsoRecordUtils.readInt(b, off + 4);
        prevScaleNum = MsoRecordUtils.readInt(b, off + 8);
        prevScaleDen = MsoRecordUtils.readInt(b, off + 12);
        viewSizeX = MsoRecordUtils.readInt(b, off + 16);
        viewSizeY = MsoRecordUtils.readInt(b, off + 20);
        originX = MsoRecordUtils.readInt(b, off + 24);
        originY = MsoRecordUtils.readInt(b, off + 28);
        // Any nonzero byte counts as true. varScale is read from byte 32 and draftMode from byte
        // 33.
        varScale = b[off + 32] != 0;
        draftMode = b[off + 33] != 0;
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, curScaleNum);
        MsoRecordUtils.writeInt(out, curScaleDen);
        MsoRecordUtils.writeInt(out, prevScaleNum);
        MsoRecordUtils.writeInt(out, prevScaleDen);
        MsoRecordUtils.writeInt(out, viewSizeX);
        MsoRecordUtils.writeInt(out, viewSizeY);
        MsoRecordUtils.writeInt(out, originX);
        MsoRecordUtils.writeInt(out, originY);
        // Both flags are packed into one short: varScale as 1 and draftMode as 0x100, the high
        // byte. With both true the short is 0x101.
        MsoRecordUtils.writeShort(out, (varScale ? 1 : 0) | (draftMode ? 0x100 : 0));
        // Two zero bytes pad the body out to the 36 bytes set in the constructor.
        MsoRecordUtils.writeShort(out, 0);
    }
}
