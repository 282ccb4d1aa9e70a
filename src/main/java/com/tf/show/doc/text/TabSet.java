/*
 * Wraps a list of tab stops that is fixed after construction. Two sets are equal when they hold
 * equal stops in the same order.
 */
package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tab stops of a paragraph, in order of position.
 */
public final class TabSet implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<TabStop> tabs;

    public TabSet(TabStop[] tabs) {
        // The list is a copy of the array, so later writes to the array leave the set unchanged.
        this.tabs = new ArrayList<TabStop>(Arrays.asList(tabs));
    }

    public int getTabCount() {
        return tabs.size();
    }

    public TabStop getTab(int index) {
        return tabs.get(index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TabSet && ((TabSet) o).tabs.equals(tabs);
    }

    @Override
    public int hashCode() {
        return tabs.hashCode();
    }
}
