/*
 * Passes records to an output stream: each of the four public methods hands its record (an OLE
 * object storage, a user edit, the current user atom or a container) to one private helper, which
 * calls the record's own write. No state is shared between calls, so the methods can be called in
 * any order.
 */
package com.tf.show.filter.binary.ex;

import com.seltatec.io.TempFileManager;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.UserEditAtom;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the persist objects of a document stream, each with its header, its length set to the
 * bytes written.
 */
public class RecordFileWriter {

    private final TempFileManager tempFiles;

    public RecordFileWriter(TempFileManager tempFiles) {
        this.tempFiles = tempFiles;
    }

    /**
     * Every public writer goes through here, so the bytes are exactly what the record's own write
     * produces; a null record throws a NullPointerException here.
     */
    private static void write(OutputStream out, MRecord record) throws IOException {
        record.write(out);
    }

    public void writeExOleObjStg(OutputStream out, ExOleObjStg storage) throws IOException {
        write(out, storage);
    }

    public void writeUserEditAtom(OutputStream out, UserEditAtom edit) throws IOException {
        write(out, edit);
    }

    public void writeCurrentUserAtom(OutputStream out, CurrentUserAtom user) throws IOException {
        write(out, user);
    }

    public void writeContainer(OutputStream out, MContainer container) throws IOException {
        write(out, container);
    }
}
