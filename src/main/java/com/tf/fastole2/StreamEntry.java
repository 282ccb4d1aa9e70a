package com.tf.fastole2;

import com.seltatec.io.RoBinary;

/**
 * A stream of an opened compound file; its bytes are read on demand through a TFRoBinary.
 */
final class StreamEntry implements com.seltatec.ole.StreamEntry {
    private final String name;
    private TFRoBinary binary;

    StreamEntry(String name, TFRoBinary binary) {
        this.name = name;
        this.binary = binary;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isStream() {
        return true;
    }

    @Override
    public boolean isStorage() {
        return false;
    }

    @Override
    public RoBinary getBinary() {
        return this.binary;
    }

    final void release() {
        if (this.binary != null) {
            this.binary.release();
            this.binary = null;
        }
    }
}
