package com.tf.fastole2;

import com.seltatec.io.RoBinary;

/**
 * A stream of a compound file being written; its bytes are read from the binary when the file
 * is written.
 */
final class StreamEntryNode implements DirectoryEntry, com.seltatec.ole.StreamEntry {
    private final DirectoryEntryInfo info;
    private final RoBinary binary;

    StreamEntryNode(DirectoryEntryInfo info, RoBinary binary) {
        this.info = info;
        this.binary = binary;
    }

    @Override
    public DirectoryEntryInfo getInfo() {
        return this.info;
    }

    @Override
    public String getName() {
        return this.info.name;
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
}
