package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.PartialPptxWriter;
import com.tf.show.filter.xml.PptXWriter;

/**
 * Makes the filter that saves a presentation in a file kind: an Open XML kind is written by a
 * PartialPptxWriter when the document was read from a package (the parts it does not hold are
 * copied from there), else by a PptXWriter from the model alone.
 */
public final class ShowFilterFactory {

    private ShowFilterFactory() {
    }

    /**
     * @param doc the document saved
     * @param session the session the document was read from, or null for a new document
     * @param filterType the save type (ShowFormat's SAVE_ values)
     */
    public static ShowSaveFilter createFilter(ShowDoc doc, DocumentSession session, int filterType) {
        AbstractShowWriter writer;
        boolean partial = false;
        switch (filterType) {
        case ShowFormat.SAVE_PPTX:
        case ShowFormat.SAVE_POTX:
        case ShowFormat.SAVE_PPSX:
            if (session != null && FilterType.detect(session, 0) == FilterType.PARTIAL_EXPORT_TYPE) {
                writer = new PartialPptxWriter(session);
                partial = true;
            } else {
                writer = new PptXWriter(session);
            }
            break;
        default:
            // the binary kinds (ppt, pot, pps) have no writer here
            throw new ShowFilterException(ShowFilterException.WRONG_FORMAT);
        }
        writer.setDocument(doc);
        return new ShowSaveFilter(writer, filterType, partial);
    }
}
