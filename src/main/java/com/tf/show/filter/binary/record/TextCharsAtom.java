package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The characters of a text (type 4000, UTF-16; or 4008, one byte each). Paragraphs end with a
 * carriage return, line breaks are vertical tabs.
 */
public class TextCharsAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4000;
    public static final int BYTES_TYPE = 4008;

    public String text = "";

    public TextCharsAtom(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        text = getType() == BYTES_TYPE ? new String(b, off, length, StandardCharsets.ISO_8859_1)
                : new String(b, off, length & ~1, StandardCharsets.UTF_16LE);
    }

    @Override
    public void writeData(OutputStream out) {
        try {
            out.write(text.getBytes(getType() == BYTES_TYPE ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16LE));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
