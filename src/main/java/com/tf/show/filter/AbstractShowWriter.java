package com.tf.show.filter;

import com.seltatec.io.Storage;
import com.tf.show.doc.ShowDoc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A writer of one presentation format: writes a ShowDoc to a stream. The storage is the one the
 * document was read from; the partial writers copy from it what did not change.
 */
public abstract class AbstractShowWriter {

    protected final Storage source;

    /** The document written. */
    protected ShowDoc doc;

    protected AbstractShowWriter(Storage storage) {
        this.source = storage;
    }

    public final void setDocument(ShowDoc doc) {
        this.doc = doc;
    }

    /**
     * @param ostream the stream written to (the caller closes it)
     * @param encoding the name of the file written
     * @param bufferSize the kind of document (ShowFormat's save types)
     */
    public abstract void write(OutputStream ostream, String encoding, int bufferSize) throws IOException;
}
