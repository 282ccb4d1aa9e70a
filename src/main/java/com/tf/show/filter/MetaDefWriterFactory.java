package com.tf.show.filter;

/**
 * Gives the writer of the round-trip records of the binary format (the Open XML parts they hold
 * are made by {@link com.tf.show.filter.xml.rt.RoundTripWriter}).
 */
public final class MetaDefWriterFactory {

    private static final MetaDefWriter INSTANCE = new MetaDefWriter(new com.tf.show.filter.xml.rt.RoundTripWriter());

    private MetaDefWriterFactory() {
    }

    public static MetaDefWriter getInstance() {
        return INSTANCE;
    }
}
