package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * The second property table of a shape (tertiary OPT), laid out as the first.
 */
public class MsofbtExOPT extends MsofbtOPT {

    private static final long serialVersionUID = 1L;

    public MsofbtExOPT(MHeader header) {
        super(header);
    }
}
