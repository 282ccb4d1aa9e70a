/*
 * A text record whose characters are held as a String: the data-taking constructor and readData
 * decode the record bytes as UTF-16LE, and writeData encodes the text back the same way with no
 * terminator.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A string record (CString, type 4026): UTF-16LE characters without a terminator.
 */
public class CString extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4026;

    public String text;

    public CString(MHeader header) {
        super(header);
    }

    /**
     * Reads the characters of the record's data.
     */
    public CString(MHeader header, byte[] data) {
        super(header);
        text = new String(data, StandardCharsets.UTF_16LE);
    }

    public final void setVersionAndInstance(int version, int instance) {
        getHeader().setVersion(version);
        getHeader().setInstance(instance);
    }

    @Override
    public void readData(byte[] bytes, int offset, int length) {
        super.readData(bytes, offset, length);
        // Masking off the low bit drops a trailing odd byte so only whole two-byte units are
        // decoded; a length of 7 decodes 6 bytes, giving 3 characters.
        text = new String(bytes, offset, length & ~1, StandardCharsets.UTF_16LE);
    }

    @Override
    public void writeData(OutputStream out) {
        // With no text nothing is written, so the record's data stays empty.
        if (text != null) {
            try {
                out.write(text.getBytes(StandardCharsets.UTF_16LE));
            } catch (IOException e) {
                // writeData declares no checked exception, so a stream failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && obj instanceof CString
                && (text == null ? ((CString) obj).text == null : text.equals(((CString) obj).text));
    }

    @Override
    public int hashCode() {
        // The hash leaves out the text, which still agrees with equals because equal records also
        // pass the base equality.
        return super.hashCode();
    }
}
