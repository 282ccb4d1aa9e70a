package com.tf.show.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the changes of a document's structure (slides added, removed, moved) and tells the
 * listeners of each.
 */
public class ChangeTracker {

    /** A change of the order or number of slides. */
    public static final int SLIDE_LIST = 1;

    public interface Listener {
        void changed(int kind);
    }

    private int changeCount;
    private final List<Listener> listeners = new ArrayList<Listener>();

    public final void notifyChange(int kind) {
        changeCount++;
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.changed(kind);
        }
    }

    /** Returns the number of changes since the document was made or last reset. */
    public final int getChangeCount() {
        return changeCount;
    }

    public final void reset() {
        changeCount = 0;
    }

    public final void addListener(Listener l) {
        listeners.add(l);
    }

    public final void removeListener(Listener l) {
        listeners.remove(l);
    }
}
