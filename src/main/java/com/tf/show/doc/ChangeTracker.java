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
    /** The kinds of the changes made, as bits. */
    private int kinds;
    private final List<Listener> listeners = new ArrayList<Listener>();

    public final void notifyChange(int kind) {
        changeCount++;
        kinds |= kind;
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.changed(kind);
        }
    }

    /** Returns the number of changes since the document was made or last reset. */
    public final int getChangeCount() {
        return changeCount;
    }

    /** Whether a change of the kind (a bit, as {@link #SLIDE_LIST}) was made since the last reset. */
    public final boolean isSet(int kind) {
        return (kinds & kind) != 0;
    }

    public final void reset() {
        changeCount = 0;
        kinds = 0;
    }

    public final void addListener(Listener l) {
        listeners.add(l);
    }

    public final void removeListener(Listener l) {
        listeners.remove(l);
    }
}
