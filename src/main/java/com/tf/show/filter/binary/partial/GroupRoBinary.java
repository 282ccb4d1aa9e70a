/*
 * Joins several read-only binaries into one that reads their bytes back to back in array order. A
 * new input stream opens a fresh stream on every part and chains them with SequenceInputStream.
 * getSize adds up the parts' sizes, and dispose passes on to each part. The array is kept as
 * passed in, not copied.
 */
package com.tf.show.filter.binary.partial;

import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binaries read back to back as one.
 */
final class GroupRoBinary extends RoBinary {

    private final RoBinary[] parts;

    GroupRoBinary(RoBinary[] parts) {
        this.parts = parts;
    }

    @Override
    public InputStream createInputStream() throws IOException {
        List<InputStream> streams = new ArrayList<InputStream>();
        for (RoBinary part : parts) {
            streams.add(part.createInputStream());
        }
        return new SequenceInputStream(Collections.enumeration(streams));
    }

    @Override
    public int getSize() {
        int size = 0;
        for (RoBinary part : parts) {
            size += part.getSize();
        }
        return size;
    }

    @Override
    public void dispose() {
        for (RoBinary part : parts) {
            part.dispose();
        }
    }
}
