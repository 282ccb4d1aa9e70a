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

    /** Deletes the kept file. */
    public final void dispose() {
        if (file != null) {
            file.delete();
            file = null;
        }
    }
}
