package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * The anchor of a shape in a group, in the group's coordinates.
 */
public class MsofbtChildAnchor extends MsofbtAnchor {

    private static final long serialVersionUID = 1L;

    public MsofbtChildAnchor(MHeader header) {
        super(header);
    }
}
