package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A record that holds records, in order.
 */
public class MContainer extends MRecord {
    private static final long serialVersionUID = 1L;

    private ArrayList<MRecord> children = new ArrayList<MRecord>();

    public MContainer(MHeader header) {
        super(header);
        header.setVersion(0xF);
    }

    public final void addChild(MRecord record) {
        children.add(record);
    }

    public final void addChild(int index, MRecord record) {
        children.add(index, record);
    }

    public final boolean removeChild(MRecord record) {
        return children.remove(record);
    }

    public final int getChildCount() {
        return children.size();
    }

    public final MRecord getChild(int index) {
        return children.get(index);
    }

    public final MRecord[] getChildren() {
        return children.toArray(new MRecord[children.size()]);
    }

    /**
     * Returns the first child of the given record type, or null.
     */
    public final MRecord getChildByType(int type) {
        for (MRecord r : children) {
            if (r.getRecordType() == type) {
                return r;
            }
        }
        return null;
    }

    /**
     * Returns the first record of the given type among the children and their descendants,
     * depth first, or null.
     */
    public final MRecord findChild(int type) {
        for (MRecord r : children) {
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
        for (MRecord r : children) {
            r.write(out);
        }
    }

    @Override
    public void dispose() {
        for (MRecord r : children) {
            r.dispose();
        }
        children.clear();
    }

    @Override
    public Object clone() {
        MContainer copy = (MContainer) super.clone();
        copy.children = new ArrayList<MRecord>();
        for (MRecord r : children) {
            copy.children.add((MRecord) r.clone());
        }
        return copy;
    }
}
