package com.tf.common.imageutil;

import java.io.Serializable;

/**
 * A picture of a document: its bytes and their format (png, jpeg, emf, wmf...) (minimal: the
 * members the presentation model calls).
 */
public class TFPicture implements Serializable {
    private static final long serialVersionUID = 1L;

    private final byte[] data;
    private final String type;

    public TFPicture(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    public final byte[] getData() {
        return data;
    }

    /** Returns the format, as a file extension in lower case. */
    public final String getType() {
        return type;
    }
}
