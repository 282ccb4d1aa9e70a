package com.tf.show.common;

import com.seltatec.io.RoBinary;
import com.tf.show.common.image.ImageStorage;

import java.io.File;

/**
 * Makes the picture storages of presentations.
 */
public final class StorageHandlerFactory {

    private static RoBinary source;

    /** Whether storages keep their pictures in files; off, they keep them in memory. */
    private static volatile boolean enabled;

    private StorageHandlerFactory() {
    }

    /**
     * Sets up the storages for a document read from the given bytes.
     */
    public static synchronized void initialize(RoBinary bin) {
        source = bin;
    }

    public static synchronized boolean isInitialized() {
        return source != null;
    }

    /**
     * Lets the storages made from now on keep their pictures in files under their roots (the
     * editor turns this on), or keeps them in memory.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Returns a storage that keeps its pictures under the root, or in memory for a null root or
     * while file storages are not enabled.
     */
    public static ImageStorage createStorage(File root) {
        return new ImageStorage(enabled ? root : null);
    }
}
