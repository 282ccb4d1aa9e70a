package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.tf.common.util.StorageInputs;
import com.tf.io.InputSource;
import com.tf.show.filter.binary.im.PptReader;
import com.tf.show.filter.xml.PptxReader;

/**
 * Makes the reader of a presentation from its bytes: a package is read by a PptxReader, a
 * compound file by a PptReader (which reads it through the OLE file system of the storage's
 * session).
 */
public final class ShowReaderFactory {

    private ShowReaderFactory() {
    }

    public static AbstractShowReader createReader(RoBinary bin, Storage storage) {
        ShowFormat format = ShowFormat.fromSignature(bin.readBytes(0, Math.min(8, bin.getSize())));
        if (format == ShowFormat.FORMAT_PPTX) {
            StorageInputs.put(storage, new StorageInputs(new InputSource(bin), 0));
            return new PptxReader(storage);
        }
        if (format == ShowFormat.FORMAT_PPT) {
            return new PptReader(storage, storage instanceof DocumentSession ? (DocumentSession) storage : null);
        }
        throw new ShowFilterException(ShowFilterException.WRONG_FORMAT);
    }
}
