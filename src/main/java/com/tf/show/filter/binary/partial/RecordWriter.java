package com.tf.show.filter.binary.partial;

/**
 * Lays out the persist objects of a document stream by kind, in this order: the document, the
 * masters, the notes master, the handout master, the slides, the notes pages, the OLE storages,
 * the persist directory and the user edit.
 */
public interface RecordWriter {

    /** The names of the kinds of persist entries, by their number. */
    String[] typeNames = {
        "Document", "MainMaster", "NotesMaster", "HandoutMaster", "Slide", "Notes", "ExOleObjStg",
        "PersistDirectory", "UserEdit",
    };
}
