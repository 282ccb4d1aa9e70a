package com.tf.show.doc.external;

import java.io.Serializable;

/**
 * Something a presentation refers to outside its slides: a hyperlink, a sound, a movie, an OLE
 * object. The document keeps them by id.
 */
public class ExternalObject implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The id the slides refer to the object by. */
    public int id;

    public ExternalObject(int id) {
        this.id = id;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
