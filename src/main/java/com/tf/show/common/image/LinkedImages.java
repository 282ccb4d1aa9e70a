package com.tf.show.common.image;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The pictures kept only as a link to a file outside the document: the writers give them an
 * external relationship to the link instead of a media part. Bullet images and pictures are
 * numbered apart.
 */
public final class LinkedImages {

    private static final Map<Integer, URI> images = new HashMap<Integer, URI>();
    private static final Map<Integer, URI> pictures = new HashMap<Integer, URI>();

    private LinkedImages() {
    }

    private static Map<Integer, URI> table(boolean image) {
        return image ? images : pictures;
    }

    /** Records that the picture (or bullet image) of the index is a link to the uri. */
    public static synchronized void setLink(int index, boolean image, URI uri) {
        table(image).put(Integer.valueOf(index), uri);
    }

    public static synchronized boolean isLinked(int index, boolean image) {
        return table(image).containsKey(Integer.valueOf(index));
    }

    /** The link of the picture (or bullet image), or null. */
    public static synchronized URI getLinkUri(int index, boolean image) {
        return table(image).get(Integer.valueOf(index));
    }

    public static synchronized void clear() {
        images.clear();
        pictures.clear();
    }
}
