package com.tf.show.doc.external;

/**
 * A movie kept in a file outside the presentation (a linked movie). Slides refer to it by its id.
 */
public class ExternalMCIMovieObject extends ExternalObject {
    private static final long serialVersionUID = 1L;

    /** The path of the file. */
    private String filePath;

    public ExternalMCIMovieObject(int id, String filePath) {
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
