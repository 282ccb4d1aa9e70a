package com.tf.show.doc.external;

/**
 * A MIDI sound kept in a file outside the presentation. Slides refer to it by its id.
 */
public class ExternalMIDIAudioObject extends ExternalObject {
    private static final long serialVersionUID = 1L;

    /** The path of the file. */
    private String filePath;

    public ExternalMIDIAudioObject(int id, String filePath) {
        super(id);
        this.filePath = filePath;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
