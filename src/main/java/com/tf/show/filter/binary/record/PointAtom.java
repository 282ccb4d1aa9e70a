package com.tf.show.filter.binary.record;

import java.io.Serializable;

/**
 * A point or size of the document atom, in master units (576 to the inch).
 */
public class PointAtom implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public int x;
    public int y;

    @Override
    public Object clone() {
        PointAtom p = new PointAtom();
        p.x = x;
        p.y = y;
        return p;
    }
}
