package com.tf.show.filter.binary.partial;

import com.tf.show.filter.binary.record.SlidePersistAtom;

import java.io.File;

/**
 * A persist object of a document stream being written: its kind (see {@link RecordWriter}), its
 * size in the stream, the working file holding its bytes and, for masters, slides and notes,
 * the atom that lists it.
 */
final class PersistEntry {

    final byte type;

    final long size;

    final File file;

    SlidePersistAtom persistAtom;

    PersistEntry(byte type, long size, File file) {
        this.type = type;
        this.size = size;
        this.file = file;
    }
}
