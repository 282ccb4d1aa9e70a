package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * Starts the text of a shape or placeholder (type 3999) and gives its text type (0 title, 1
 * body, 2 notes, 4 other, 5 centered body, 6 centered title, 7 half body, 8 quarter body).
 */
public class TextHeaderAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 3999;

    public int textType;

    public TextHeaderAtom(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        textType = MsoRecordUtils.readInt(b, off);
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, textType);
    }
}
