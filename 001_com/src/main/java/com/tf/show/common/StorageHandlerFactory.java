package com.tf.show.common;

import com.seltatec.io.RoBinary;
import com.tf.show.common.image.ImageStorage;

import java.io.File;

/**
 * Makes the picture storages of presentations.
 */
public final class StorageHandlerFactory {

    private static RoBinary source;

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
     * Returns a storage that keeps its pictures under the root, or in memory for a null root.
     */
    public static ImageStorage createStorage(File root) {
        return new ImageStorage(root);
    }
}
