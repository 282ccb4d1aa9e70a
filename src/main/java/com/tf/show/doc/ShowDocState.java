package com.tf.show.doc;

/**
 * Where a document stands while it is opened and saved: the file it came from, its format and
 * whether it was read in full or in part.
 */
public class ShowDocState {

    private String filePath;
    private int format;
    private boolean partial;
    private int flags;
    private String author;

    public ShowDocState(String filePath, int format) {
        this.filePath = filePath;
        this.format = format;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getFormat() {
        return format;
    }

    public final void setFormat(int format) {
        this.format = format;
    }

    /** Whether the document was read slide by slide, so a save writes only what changed. */
    public final boolean isPartial() {
        return partial;
    }

    public final void setPartial(boolean partial) {
        this.partial = partial;
    }

    /** Marks what changed in the document (64: its comments), for the save to take up. */
    public final void setFlag(int flag) {
        flags |= flag;
    }

    public final boolean isFlagged(int flag) {
        return (flags & flag) != 0;
    }

    /** The name of the user who saves the document (the author of new comments). */
    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }
}
