package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A record holding data, not other records. Kinds without their own class keep their data here
 * as read.
 */
public class MAtom extends MRecord {

    private static final long serialVersionUID = 1L;

    public byte[] data;

    public MAtom(MHeader header) {
        super(header);
    }

    public void readData(byte[] bytes, int offset, int length) {
        data = new byte[length];
        System.arraycopy(bytes, offset, data, 0, length);
    }

    public void writeData(OutputStream out) {
        if (data != null) {
            try {
                out.write(data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Object clone() {
        MAtom copy = (MAtom) super.clone();
        copy.data = data != null ? data.clone() : null;
        return copy;
    }
}
