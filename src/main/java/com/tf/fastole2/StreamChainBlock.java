/*
 * Writes the data of a list of stream entries back to back, each padded with zero bytes to a whole
 * number of blocks, then the trailing padding given to the constructor. TableShapeWriterContext
 * uses it with 512-byte blocks for big streams and 64-byte blocks for the mini stream.
 */
package com.tf.fastole2;

import com.seltatec.io.RoBinary;

import java.io.OutputStream;
import java.util.List;

/**
 * Writes the data of streams one after another, each padded to a whole block, the last one
 * padded further by paddingBytes to a whole sector.
 */
final class StreamChainBlock extends BlockChain {
    private final String name;
    private final List streams;
    private final int blockSize;

    StreamChainBlock(String name, List streamNodes, int blockSize, int paddingBytes) {
        super(paddingBytes);
        this.name = name;
        this.streams = streamNodes;
        this.blockSize = blockSize;
    }

    @Override
    public final void writeEntries(OutputStream os) {
        try {
            final int count = this.streams.size();
            for (int i = 0; i < count; ++i) {
                final StreamEntryNode node = (StreamEntryNode) this.streams.get(i);
                final RoBinary binary = node.getBinary();
                final int size = node.getInfo().size;
                // Empty streams take no blocks and are skipped; collect gives a stream with a null
                // binary size 0.
                if (size > 0) {
                    binary.writeTo(os);
                    // For 100 bytes in 64-byte blocks, rest is 36, so 28 zero bytes follow to
                    // reach 128.
                    final int rest = size % this.blockSize;
                    if (rest != 0) {
                        os.write(new byte[this.blockSize - rest]);
                    }
                }
            }
            this.writePadding(os, (byte) 0x0);
        }
        catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    public final void printChain() {
        System.out.println("[StreamChainBlock] " + this.name + " streams : " + this.streams.size() + "(padding bytes: " + this.paddingBytes + ")");
    }
}
