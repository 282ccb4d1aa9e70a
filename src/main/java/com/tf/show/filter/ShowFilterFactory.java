package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.binary.ex.PptWriter;
import com.tf.show.filter.binary.partial.PartialPptWriter;
import com.tf.show.filter.xml.PartialPptxWriter;
import com.tf.show.filter.xml.PptXWriter;

/**
 * Makes the writer of a document for a save type (ShowFormat's SAVE_ constants): for ppt, pps
 * and pot, the partial writer when the document was read from a binary file, else the binary
 * writer; for pptx, ppsx and potx, the partial writer when the document was read from a package
 * (the parts it does not hold are copied from there), else the writer of the whole package.
 */
public final class ShowFilterFactory {

    private ShowFilterFactory() {
    }

    /** Whether the session's document was read from a binary file (which the partial writer writes again). */
    private static boolean isReadFromPpt(DocumentSession session) {
        try {
            com.seltatec.io.RoBinary bin = session != null ? session.getBinary() : null;
            return bin != null && ShowFormat.fromSignature(bin.readBytes(0, Math.min(8, bin.getSize()))) == ShowFormat.FORMAT_PPT;
        } catch (RuntimeException e) {
            // a new document, or one whose file cannot be read again: written whole
            return false;
        }
    }

    /** Whether the session's document was read from a package (which the partial writer copies from). */
    private static boolean isReadFromPackage(DocumentSession session) {
        try {
            return session != null && FilterType.detect(session, 0) == FilterType.PARTIAL_EXPORT_TYPE;
        } catch (RuntimeException e) {
            // a new document, or one whose file cannot be read again: written whole
            return false;
        }
    }

    public static ShowSaveFilter createFilter(ShowDoc doc, DocumentSession session, int saveType) {
        ShowSaveFilter filter;
        switch (saveType) {
        case ShowFormat.SAVE_PPT:
        case ShowFormat.SAVE_POT:
        case ShowFormat.SAVE_PPS:
            filter = isReadFromPpt(session) ? new PartialPptWriter(session) : new PptWriter(session);
            break;
        case ShowFormat.SAVE_PPTX:
        case ShowFormat.SAVE_POTX:
        case ShowFormat.SAVE_PPSX:
            PptXWriter writer = isReadFromPackage(session) ? new PartialPptxWriter(session) : new PptXWriter(session);
            writer.setSaveType(saveType);
            filter = writer;
            break;
        default:
            throw new ShowFilterException(ShowFilterException.WRONG_FORMAT);
        }
        filter.setDocument(doc);
        return filter;
    }
}
