/*
 * Holds three one-byte view settings and reads and writes them in a fixed order: guides, grid
 * snap, shape snap.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The settings of the slide view: whether guides show, and whether objects snap to the grid and to shapes.
 */
public class SlideViewInfoAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 1022;

    public int showGuides;
    public int snapToGrid;
    public int snapToShape;

    public SlideViewInfoAtom(MHeader header) {
        super(header);
        // A new atom starts with a body length of 3, which matches the three bytes writeData
        // emits.
        setLength(3);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        // Each byte is read only if the body reaches it, so a short record leaves the later fields
        // at 0. For example, a length of 2 sets showGuides and snapToGrid but not snapToShape.
        if (length >= 1) {
            // Masking with 0xFF keeps the value unsigned, in the range 0 to 255.
            showGuides = b[off + 0] & 0xFF;
        }
        if (length >= 2) {
            snapToGrid = b[off + 1] & 0xFF;
        }
        if (length >= 3) {
            snapToShape = b[off + 2] & 0xFF;
        }
    }

    @Override
    public void writeData(OutputStream out) {
        // OutputStream.write(int) keeps only the low 8 bits. The IOException is rethrown unchecked
        // because writeData declares no checked exception.
        try {
            out.write(showGuides);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            out.write(snapToGrid);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            out.write(snapToShape);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
