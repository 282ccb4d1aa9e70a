package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A record that holds data. Atoms of known types read and write their own fields; others keep
 * their bytes in {@link #data} (each element one byte, 0 to 255).
 */
public class MAtom extends MRecord {
    private static final long serialVersionUID = 1L;

    public int[] data;

    public MAtom(MHeader header) {
        super(header);
    }

    public MAtom(MHeader header, byte[] bytes) {
        super(header);
        data = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = bytes[i] & 0xFF;
        }
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        if (data != null) {
            for (int b : data) {
                out.write(b);
            }
        }
    }

    @Override
    public Object clone() {
        MAtom copy = (MAtom) super.clone();
        if (data != null) {
            copy.data = data.clone();
        }
        return copy;
    }
}
