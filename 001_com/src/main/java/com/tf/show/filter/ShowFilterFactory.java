package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.binary.ex.PptWriter;

/**
 * Makes the writer of a document for a save type (ShowFormat's SAVE_ constants): the binary
 * writer for ppt, pps and pot.
 */
public final class ShowFilterFactory {

    private ShowFilterFactory() {
    }

    public static ShowSaveFilter createFilter(ShowDoc doc, DocumentSession session, int saveType) {
        ShowSaveFilter filter;
        switch (saveType) {
        case ShowFormat.SAVE_PPT:
        case ShowFormat.SAVE_POT:
        case ShowFormat.SAVE_PPS:
            filter = new PptWriter(session);
            break;
        default:
            throw new ShowFilterException(ShowFilterException.WRONG_FORMAT);
        }
        filter.setDocument(doc);
        return filter;
    }
}
