package com.tf.show.doc.media;

/**
 * A sound kept in the presentation (a WAV file): its name and its bytes.
 */
public class EmbeddedAudio {

    public String name;

    public byte[] data;

    public EmbeddedAudio(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
