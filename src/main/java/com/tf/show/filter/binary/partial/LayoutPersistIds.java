package com.tf.show.filter.binary.partial;

import java.util.LinkedHashMap;

/**
 * The layouts written as main masters of their own, with the slide ids they are written under
 * (from after the masters' highest), in the order they are written.
 */
final class LayoutPersistIds {

    final LinkedHashMap idByLayout = new LinkedHashMap();

    int lastId;

    LayoutPersistIds(int lastId) {
        this.lastId = lastId;
    }
}
