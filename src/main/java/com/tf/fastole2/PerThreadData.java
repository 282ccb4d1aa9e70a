package com.tf.fastole2;

import java.io.RandomAccessFile;

/**
 * One thread's handle on the compound file and its read window: the blocks firstBlock..lastBlock
 * of the owner stream's chain, loaded into buffer (bufferLength bytes of it are valid).
 */
final class PerThreadData {
    final Thread thread;
    RandomAccessFile file;

    VirtualStream owner;
    int firstBlock = -1;
    int lastBlock = -1;
    int bufferLength;
    byte[] buffer;

    PerThreadData(Thread thread, RandomAccessFile file) {
        this.thread = thread;
        this.file = file;
    }
}
