package com.tf.show.common.image;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Where a save put the pictures it added to the package: their part's URI by picture index.
 * A partial save starts it anew.
 */
public final class ImageUriMap {

    private static final Map<Integer, URI> pictures = new HashMap<Integer, URI>();
    private static final Map<Integer, URI> images = new HashMap<Integer, URI>();

    private ImageUriMap() {
    }

    /**
     * @param index the picture's index
     * @param uri its part, relative to the slides
     * @param image whether the index is a bullet image's rather than a picture's
     */
    public static synchronized void register(int index, URI uri, boolean image) {
        (image ? images : pictures).put(Integer.valueOf(index), uri);
    }

    /** The part the picture was written to by this save, or null. */
    public static synchronized URI getUri(int index, boolean image) {
        return (image ? images : pictures).get(Integer.valueOf(index));
    }

    public static synchronized void reset() {
        pictures.clear();
        images.clear();
    }
}
