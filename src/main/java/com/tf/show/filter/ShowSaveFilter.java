package com.tf.show.filter;

import com.seltatec.io.Storage;

/**
 * A writer the save action runs: it writes the document to the stream and tells whether the
 * document has to be read again from the saved file afterwards.
 */
public abstract class ShowSaveFilter extends AbstractShowWriter {

    protected ShowSaveFilter(Storage storage) {
        super(storage);
    }

    /** Whether the saved file has to be read again (the model was changed for writing). */
    public boolean requiresReload() {
        return false;
    }
}
