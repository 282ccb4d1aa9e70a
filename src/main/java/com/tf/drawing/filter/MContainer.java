/*
 * A record whose data are its child records, held in a growable array in which only the first
 * childCount entries are live. Children are added, removed and looked up by position or by type.
 * Writing emits each child's whole record in order, after forcing the header to version 0xF. add
 * and remove do not change any length; updateLength recomputes the lengths from the children
 * upward. clone copies the children one by one with their own clone.
 */
package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * A record whose data are other records (version 0xF).
 */
public class MContainer extends MRecord {

    private static final long serialVersionUID = 1L;

    /**
     * The children, in order; only the first {@link #childCount} entries are used. Subclasses
     * read them in {@link #initialize()}.
     */
    protected MRecord[] children = new MRecord[4];

    /**
     * Every method loops only below this count. remove and dispose set the slots they free to
     * null.
     */
    protected int childCount;

    public MContainer(MHeader header) {
        super(header);
        // Version 0xF marks a container; write sets it again before each write.
        getHeader().setVersion(0xF);
    }

    /**
     * Finds what the container needs among its children once they are read; the plain
     * container needs nothing.
     */
    public void initialize() {
    }

    public final void add(MRecord child) {
        // add drops a null child, but the indexed addChild does not check for null.
        if (child != null) {
            addChild(childCount, child);
        }
    }

    public final void addChild(MRecord child) {
        add(child);
    }

    public final void addChild(int index, MRecord child) {
        // An index equal to childCount appends.
        if (index < 0 || index > childCount) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + childCount);
        }
        if (childCount == children.length) {
            // Grows by doubling, e.g. a full array of 4 becomes 8.
            children = Arrays.copyOf(children, Math.max(4, childCount * 2));
        }
        // Shifts the entries from index onward up by one, e.g. inserting at 1 among 3 moves
        // entries 1 and 2 to 2 and 3.
        System.arraycopy(children, index, children, index + 1, childCount - index);
        children[index] = child;
        childCount++;
    }

    public final boolean remove(MRecord child) {
        for (int i = 0; i < childCount; i++) {
            // Matches with equals and removes only the first match, then sets the freed last slot
            // to null.
            if (child == null ? children[i] == null : child.equals(children[i])) {
                System.arraycopy(children, i + 1, children, i, childCount - i - 1);
                children[--childCount] = null;
                return true;
            }
        }
        return false;
    }

    public final MRecord getChild(int index) {
        if (index < 0 || index >= childCount) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + childCount);
        }
        return children[index];
    }

    public final int getChildCount() {
        return childCount;
    }

    public final MRecord[] getChildren() {
        // Returns a copy, so changing it does not change the container. getChildList is likewise a
        // fixed-size list over a copy.
        return Arrays.copyOf(children, childCount);
    }

    public final List<MRecord> getChildList() {
        return Arrays.asList(Arrays.copyOf(children, childCount));
    }

    /** The first child of the given type, or null. */
    public final MRecord findChild(int type) {
        for (int i = 0; i < childCount; i++) {
            if (children[i].getType() == type) {
                return children[i];
            }
        }
        return null;
    }

    /** The first record of the given type here or below, depth first, or null. */
    public final MRecord findDescendant(int type) {
        for (int i = 0; i < childCount; i++) {
            MRecord child = children[i];
            if (child.getType() == type) {
                return child;
            }
            // Depth first: a match deep inside an earlier child is found before a later sibling of
            // that type.
            if (child instanceof MContainer) {
                MRecord found = ((MContainer) child).findDescendant(type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void dispose() {
        for (int i = 0; i < childCount; i++) {
            // Child containers are emptied recursively, while atoms are only dereferenced.
            if (children[i] instanceof MContainer) {
                ((MContainer) children[i]).dispose();
            }
            children[i] = null;
        }
        childCount = 0;
    }

    public void writeData(OutputStream out) {
        try {
            for (int i = 0; i < childCount; i++) {
                // Each child writes its own header followed by its data.
                children[i].write(out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(OutputStream out) throws IOException {
        // Forces the version back to 0xF even if the header was changed since construction.
        getHeader().setVersion(0xF);
        super.write(out);
    }

    /** Sets the length of this container and those below it from their children. */
    public final long updateLength() {
        long length = 0;
        for (int i = 0; i < childCount; i++) {
            MRecord child = children[i];
            // Nested containers get their lengths first through recursion, and an atom's length is
            // the size of its data bytes. Two atoms with 8 and 0 data bytes give (MHeader.SIZE +
            // 8) + (MHeader.SIZE + 0).
            long childLength = child instanceof MContainer ? ((MContainer) child).updateLength()
                    : child.getDataBytes().length;
            child.setLength(childLength);
            length += MHeader.SIZE + childLength;
        }
        setLength(length);
        return length;
    }

    public Object clone() {
        MContainer copy = (MContainer) super.clone();
        // Keeps at least 4 slots. Each child is cloned, so the copy shares no child record with
        // the original.
        copy.children = new MRecord[Math.max(4, childCount)];
        for (int i = 0; i < childCount; i++) {
            copy.children[i] = (MRecord) children[i].clone();
        }
        return copy;
    }
}
