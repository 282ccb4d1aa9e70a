package com.tf.show.filter.binary.im;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.AbstractShowReader;

/**
 * Reads a binary presentation (ppt, pps, pot): the compound file's streams through the OLE file
 * system of the session, the records through a {@link PptRecordReader}, the model through a
 * {@link PptParser}.
 */
public class PptReader extends AbstractShowReader {

    private final DocumentSession session;

    public PptReader(Storage storage, DocumentSession session) {
        super(storage);
        this.session = session;
    }

    @Override
    public void read(RoBinary bin, ShowDoc showDoc) {
        PptRecordReader records = PptRecordReader.open(bin, session);
        createParser(records, showDoc).parse();
    }

    protected PptParser createParser(PptRecordReader records, ShowDoc showDoc) {
        return new PptParser(records, showDoc, session);
    }
}
