/*
 * Keeps a sound's raw bytes as read from the record and writes them back as the entire body.
 */
package com.tf.show.filter.binary.record;

import com.seltatec.io.RoBinary;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The data of a sound of the sound collection (SoundDataBlob): the sound file's bytes.
 */
public class SoundData extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 2023;

    /**
     * Being transient, this field is left out of Java serialization, so a deserialized atom has it
     * null and writeData writes nothing.
     */
    public transient RoBinary soundBinary;

    public SoundData(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        // The body slice is copied so the stored bytes no longer share the caller's buffer b.
        byte[] copy = new byte[length];
        System.arraycopy(b, off, copy, 0, length);
        soundBinary = RoBinary.wrap(copy);
    }

    @Override
    public void writeData(OutputStream out) {
        // If no data was ever read, the record is written with an empty body.
        if (soundBinary == null) {
            return;
        }
        try {
            out.write(soundBinary.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
