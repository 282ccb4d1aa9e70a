package com.tf.show.filter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a presentation in one of its file kinds through the writer the kind takes.
 */
public final class ShowSaveFilter {

    private final AbstractShowWriter writer;
    private final int filterType;
    private final boolean partial;

    ShowSaveFilter(AbstractShowWriter writer, int filterType, boolean partial) {
        this.writer = writer;
        this.filterType = filterType;
        this.partial = partial;
    }

    /**
     * @param os the stream written to (the caller closes it)
     * @param fileName the name of the file written
     * @param saveType the save type (ShowFormat's SAVE_ values), or -1 for the one the filter was
     *        made for
     */
    public void write(OutputStream os, String fileName, int saveType) throws IOException {
        writer.write(os, fileName, saveType == -1 ? filterType : saveType);
    }

    /**
     * Whether the document must be read again from the file saved: a partial save copies parts
     * from the source that the model does not hold, and the source is replaced by the new file.
     */
    public boolean requiresReload() {
        return partial;
    }
}
