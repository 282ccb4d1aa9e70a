package com.tf.io;

import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes a document is read from (minimal: the members the presentation model calls).
 */
public class InputSource {

    private final RoBinary binary;

    public InputSource(RoBinary binary) {
        this.binary = binary;
    }

    public final RoBinary getBinary() {
        return binary;
    }

    public final InputStream openStream() throws IOException {
        return binary.createInputStream();
    }
}
