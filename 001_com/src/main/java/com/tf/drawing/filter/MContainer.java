package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A record whose data are other records (version 0xF).
 */
public class MContainer extends MRecord {

    private static final long serialVersionUID = 1L;

    private ArrayList<MRecord> children = new ArrayList<MRecord>();

    public MContainer(MHeader header) {
        super(header);
        getHeader().setVersion(0xF);
    }

    public final void add(MRecord child) {
        if (child != null) {
            children.add(child);
        }
    }

    public final void addChild(MRecord child) {
        add(child);
    }

    public final void addChild(int index, MRecord child) {
        children.add(index, child);
    }

    public final boolean remove(MRecord child) {
        return children.remove(child);
    }

    public final MRecord getChild(int index) {
        return children.get(index);
    }

    public final int getChildCount() {
        return children.size();
    }

    public final MRecord[] getChildren() {
        return children.toArray(new MRecord[children.size()]);
    }

    public final List<MRecord> getChildList() {
        return children;
    }

    /** The first child of the given type, or null. */
    public final MRecord findChild(int type) {
        for (MRecord child : children) {
            if (child.getType() == type) {
                return child;
            }
        }
        return null;
    }

    /** The first record of the given type here or below, depth first, or null. */
    public final MRecord findDescendant(int type) {
        for (MRecord child : children) {
            if (child.getType() == type) {
                return child;
            }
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
        for (MRecord child : children) {
            if (child instanceof MContainer) {
                ((MContainer) child).dispose();
            }
        }
        children.clear();
    }

    public void writeData(OutputStream out) {
        try {
            for (MRecord child : children) {
                child.write(out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(OutputStream out) throws IOException {
        getHeader().setVersion(0xF);
        super.write(out);
    }

    /** Sets the length of this container and those below it from their children. */
    public final long updateLength() {
        long length = 0;
        for (MRecord child : children) {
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
        copy.children = new ArrayList<MRecord>();
        for (MRecord child : children) {
            copy.children.add((MRecord) child.clone());
        }
        return copy;
    }
}
