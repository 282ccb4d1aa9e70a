package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.show.filter.binary.im.PptRecordReader;

/**
 * Checks a binary presentation before it is written again: whether its streams, current user,
 * edits and persist directories can be read.
 */
public final class FormatChecker {

    public static final int OK = 0;

    public static final int BROKEN = 1;

    private FormatChecker() {
    }

    public static int check(DocumentSession session, RoBinary bin) {
        if (bin == null) {
            return BROKEN;
        }
        try {
            PptRecordReader reader = PptRecordReader.open(bin, session);
            return reader.getDocumentRecord() != null ? OK : BROKEN;
        } catch (RuntimeException e) {
            return BROKEN;
        }
    }
}
