package com.tf.show.doc.media;

import com.seltatec.io.RoBinary;

import java.io.Serializable;

/**
 * A sound of the document's sound collection: its name, file extension, id, the id of a sound
 * built into the program (or null) and its data.
 */
public class SoundEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;

    public String extension;

    public Integer soundId;

    public Integer builtInId;

    private transient RoBinary data;

    public SoundEntry(String name, String extension, Integer soundId, RoBinary data) {
        this.name = name;
        this.extension = extension;
        this.soundId = soundId;
        this.data = data;
    }

    public final RoBinary getData() {
        return data;
    }
}
