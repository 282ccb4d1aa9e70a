package com.tf.show.filter;

import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.tf.show.doc.ShowDoc;

/**
 * A reader of one presentation format: reads the document of a storage into a ShowDoc.
 */
public abstract class AbstractShowReader {

    protected final Storage storage;

    /** Options of the read (the caller's; readers pass them on to their handlers). */
    protected Object options;

    protected AbstractShowReader(Storage storage) {
        this.storage = storage;
    }

    public final void setOptions(Object options) {
        this.options = options;
    }

    public abstract void read(RoBinary bin, ShowDoc showDoc);
}
