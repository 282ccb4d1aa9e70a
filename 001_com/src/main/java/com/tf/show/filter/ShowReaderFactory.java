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
 * compound file by a PptReader.
 */
public final class ShowReaderFactory {

    private ShowReaderFactory() {
    }

    public static AbstractShowReader createReader(RoBinary bin, DocumentSession session) {
        ShowFormat format = ShowFormat.fromSignature(bin.readBytes(0, (int) Math.min(8, bin.getSize())));
        String name = session != null ? session.getUri() : "document";
        Storage storage = new Storage(name);
        if (format == ShowFormat.FORMAT_PPTX) {
            StorageInputs.put(storage, new InputSource(bin));
            return new PptxReader(storage);
        }
        if (format == ShowFormat.FORMAT_PPT) {
            return new PptReader(storage, session);
        }
        throw new ShowFilterException(ShowFilterException.WRONG_FORMAT);
    }
}
