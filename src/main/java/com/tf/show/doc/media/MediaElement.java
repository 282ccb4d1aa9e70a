package com.tf.show.doc.media;

import java.io.File;

/**
 * A sound or movie of a presentation: the relation it was read under, its content type and the
 * file its bytes are kept in while the document is open.
 */
public class MediaElement {

    private final String relationId;
    private final String contentType;
    private File file;

    public MediaElement(String relationId, String contentType, File file) {
        this.relationId = relationId;
        this.contentType = contentType;
        this.file = file;
    }

    public final String getRelationId() {
        return relationId;
    }

    public final String getContentType() {
        return contentType;
    }

    public final File getFile() {
        return file;
    }

    /** The name of the file the media is kept in (the name of its part under ppt/media). */
    public final String getFileName() {
        return file != null ? file.getName() : null;
    }

    /** The bytes of the media, read from the kept file. */
    public final byte[] getData() {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Deletes the kept file. */
    public final void dispose() {
        if (file != null) {
            file.delete();
            file = null;
        }
    }
}
