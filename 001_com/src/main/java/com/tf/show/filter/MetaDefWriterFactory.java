package com.tf.show.filter;

/**
 * Gives the writer of the round-trip records of the binary format.
 */
public final class MetaDefWriterFactory {

    private static final MetaDefWriter INSTANCE = new MetaDefWriter();

    private MetaDefWriterFactory() {
    }

    public static MetaDefWriter getInstance() {
        return INSTANCE;
    }
}
