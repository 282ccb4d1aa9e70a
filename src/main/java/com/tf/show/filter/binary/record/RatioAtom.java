package com.tf.show.filter.binary.record;

import java.io.Serializable;

/**
 * A ratio of the document atom (the zoom of the server view).
 */
public class RatioAtom implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public int numer;
    public int denom;

    @Override
    public Object clone() {
        RatioAtom r = new RatioAtom();
        r.numer = numer;
        r.denom = denom;
        return r;
    }
}
