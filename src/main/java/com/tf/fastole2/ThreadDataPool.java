package com.tf.fastole2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Vector;

/**
 * Hands each thread its own PerThreadData (its own open file and read buffer), so that streams of
 * one compound file are read from several threads without sharing a file position. The file of a
 * thread is opened on its first acquire; SessionOleFileSystem.dispose closes them all.
 */
final class ThreadDataPool {
    final File file;
    List threadDataList;

    ThreadDataPool(File file) {
        this.file = file;
        this.threadDataList = new Vector();
    }

    /**
     * The calling thread's data; the same object on every call from that thread.
     */
    final synchronized PerThreadData acquire() {
        final Thread current = Thread.currentThread();
        if (this.threadDataList == null) {
            throw new IllegalStateException("the file system has been disposed: " + this.file);
        }
        final int count = this.threadDataList.size();
        for (int i = 0; i < count; ++i) {
            final PerThreadData data = (PerThreadData) this.threadDataList.get(i);
            if (data.thread == current) {
                return data;
            }
        }
        try {
            final PerThreadData data = new PerThreadData(current, new RandomAccessFile(this.file, "r"));
            this.threadDataList.add(data);
            return data;
        }
        catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
