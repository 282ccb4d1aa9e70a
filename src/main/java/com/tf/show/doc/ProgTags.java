package com.tf.show.doc;

import com.tf.drawing.filter.MRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The programmable tags of a document: named data other programs keep in it.
 */
public class ProgTags {

    private final List<String> names = new ArrayList<String>();

    private final List<MRecord> data = new ArrayList<MRecord>();

    public final void add(String name, MRecord record) {
        names.add(name);
        data.add(record);
    }

    public final int getCount() {
        return names.size();
    }

    public final String getName(int index) {
        return names.get(index);
    }

    public final MRecord getData(int index) {
        return data.get(index);
    }
}
