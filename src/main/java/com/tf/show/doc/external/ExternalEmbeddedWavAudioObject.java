package com.tf.show.doc.external;

/**
 * A WAV sound embedded in the presentation: it names the sound the document keeps (its embedded
 * audios, by sound id) and the sound's length. Slides refer to it by its id.
 */
public class ExternalEmbeddedWavAudioObject extends ExternalObject {
    private static final long serialVersionUID = 1L;

    /** The id of the sound in the document's embedded audios. */
    private int soundId;

    /** The length of the sound in milliseconds. */
    private int soundLength;

    public ExternalEmbeddedWavAudioObject(int id, int soundId, int soundLength) {
        super(id);
        this.soundId = soundId;
        this.soundLength = soundLength;
    }

    public final int getSoundId() {
        return soundId;
    }

    public final int getSoundLength() {
        return soundLength;
    }
}
