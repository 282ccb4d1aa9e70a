package com.tf.show.common;

import com.tf.show.common.image.ImageStorage;

import java.io.File;

/**
 * Makes the picture storages of presentations.
 */
public final class StorageHandlerFactory {

    private StorageHandlerFactory() {
    }

    /**
     * Returns a storage that keeps its pictures under the root, or in memory for a null root.
     */
    public static ImageStorage createStorage(File root) {
        return new ImageStorage(root);
    }
}
