/*
 * Writes one FAT-style table as a block of the file. It sets down each value as four little-endian
 * bytes and then pads the last sector. For example, 100 values fill 400 bytes, and 112 padding
 * bytes end the block at 512.
 */
package com.tf.fastole2;

import java.io.OutputStream;

/**
 * Writes a table of 32-bit values (FAT, mini FAT, DIFAT), padded with FREESECT (0xFFFFFFFF).
 */
final class IntChainBlock extends BlockChain {
    private final String name;
    private final int[] values;

    IntChainBlock(String name, int[] values, int paddingBytes) {
        super(paddingBytes);
        this.name = name;
        this.values = values;
    }

    @Override
    public final void writeEntries(OutputStream os) {
        try {
            final byte[] buffer = new byte[this.values.length * 4];
            for (int i = 0; i < this.values.length; ++i) {
                ByteUtils.putInt(buffer, i * 4, this.values[i]);
            }
            os.write(buffer);
            // The padding uses 0xFF bytes, so each unused four-byte slot reads as FREESECT (-1).
            this.writePadding(os, (byte) 0xFF);
        }
        catch (Exception e) {
            // Checked exceptions are passed on unchanged, even though writeEntries declares none.
            throw rethrow(e);
        }
    }

    @Override
    public final void printChain() {
        System.out.println("[IntChainBlock] " + this.name + " count : " + this.values.length + "(padding bytes: " + this.paddingBytes + ")");
    }
}
