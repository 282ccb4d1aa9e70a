package com.tf.fastole2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A run of whole sectors of a compound file being written: its entries, then paddingBytes bytes
 * that fill its last sector.
 */
abstract class BlockChain {
    protected final int paddingBytes;

    BlockChain(int paddingBytes) {
        this.paddingBytes = paddingBytes;
    }

    public abstract void writeEntries(OutputStream os);

    public abstract void printChain();

    protected final void writePadding(OutputStream os, byte value) throws IOException {
        if (this.paddingBytes <= 0) {
            return;
        }
        final byte[] padding = new byte[this.paddingBytes];
        if (value != 0) {
            java.util.Arrays.fill(padding, value);
        }
        os.write(padding);
    }

    // Rethrows a checked exception unchanged from writeEntries, which declares none.
    static RuntimeException rethrow(Throwable thrown) {
        return BlockChain.<RuntimeException>doRethrow(thrown);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException doRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
