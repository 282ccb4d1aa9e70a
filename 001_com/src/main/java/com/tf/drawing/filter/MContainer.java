package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A record that holds records, in order. The children are kept in {@link #children}, of which
 * the first {@link #childCount} are used. Subclasses read what they need from their children in
 * {@link #initialize()}, which the reader calls once the children are in.
 */
public class MContainer extends MRecord {
    private static final long serialVersionUID = 1L;

    protected MRecord[] children = new MRecord[4];
    protected int childCount;

    public MContainer(MHeader header) {
        super(header);
        header.setVersion(0xF);
    }

    /**
     * Reads what the container needs from its children; the base container needs nothing.
     */
    public void initialize() {
    }

    public final void addChild(MRecord record) {
        addChild(childCount, record);
    }

    public final void addChild(int index, MRecord record) {
        if (childCount == children.length) {
            children = Arrays.copyOf(children, Math.max(4, childCount * 2));
        }
        System.arraycopy(children, index, children, index + 1, childCount - index);
        children[index] = record;
        childCount++;
    }

    public final boolean removeChild(MRecord record) {
        for (int i = 0; i < childCount; i++) {
            if (children[i] == record) {
                System.arraycopy(children, i + 1, children, i, childCount - i - 1);
                children[--childCount] = null;
                return true;
            }
        }
        return false;
    }

    public final int getChildCount() {
        return childCount;
    }

    public final MRecord getChild(int index) {
        return index < childCount ? children[index] : null;
    }

    /**
     * Returns the array the children are kept in; only the first {@link #getChildCount()} are
     * used.
     */
    public final MRecord[] getChildren() {
        return children;
    }

    /**
     * Returns the first child of the given record type, or null.
     */
    public final MRecord getChildByType(int type) {
        for (int i = 0; i < childCount; i++) {
            if (children[i].getRecordType() == type) {
                return children[i];
            }
        }
        return null;
    }

    /**
     * Returns the first record of the given type among the children and their descendants,
     * depth first, or null.
     */
    public final MRecord findChild(int type) {
        for (int i = 0; i < childCount; i++) {
            MRecord r = children[i];
            if (r.getRecordType() == type) {
                return r;
            }
            if (r instanceof MContainer) {
                MRecord found = ((MContainer) r).findChild(type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        for (int i = 0; i < childCount; i++) {
            children[i].write(out);
        }
    }

    @Override
    public void dispose() {
        for (int i = 0; i < childCount; i++) {
            children[i].dispose();
            children[i] = null;
        }
        childCount = 0;
    }

    @Override
    public Object clone() {
        MContainer copy = (MContainer) super.clone();
        copy.children = new MRecord[Math.max(4, childCount)];
        for (int i = 0; i < childCount; i++) {
            copy.children[i] = (MRecord) children[i].clone();
        }
        return copy;
    }
}
