package com.tf.show.filter.binary.partial;

import com.tf.drawing.util.IntegerIdentityMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects the ids of the external objects the written slides show (OLE objects), so that only
 * those are written.
 */
final class OleObjectCollector {

    final Set<Integer> oleIndexes = new HashSet<Integer>();

    /** The ids of the map's objects that are in use, in the map's order. */
    ArrayList collectUsedIds(IntegerIdentityMap externalObjects) {
        ArrayList used = new ArrayList();
        for (Object key : externalObjects.getKeys()) {
            if (oleIndexes.contains(key)) {
                used.add(key);
            }
        }
        return used;
    }
}
