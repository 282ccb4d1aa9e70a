package com.tf.show.doc.external;

/**
 * A WAV sound kept in a file outside the presentation (a linked sound). Slides refer to it by its id.
 */
public class ExternalWAVAudioObject extends ExternalObject {
    private static final long serialVersionUID = 1L;

    /** The path of the file. */
    private String filePath;

    public ExternalWAVAudioObject(int id, String filePath) {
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
