package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * An embedded WAV sound of the external objects: the id of its sound in the sound collection and its length in milliseconds.
 */
public class ExWavAudioEmbeddedAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4115;

    public int soundID;
    public int soundLength;

    public ExWavAudioEmbeddedAtom(MHeader header) {
        super(header);
        setLength(8);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        if (length >= 4) {
            soundID = MsoRecordUtils.readInt(b, off + 0);
        }
        if (length >= 8) {
            soundLength = MsoRecordUtils.readInt(b, off + 4);
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, soundID);
        MsoRecordUtils.writeInt(out, soundLength);
    }
}
