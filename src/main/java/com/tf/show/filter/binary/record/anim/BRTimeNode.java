package com.tf.show.filter.binary.record.anim;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * The root of a slide's time nodes (ExtTimeNodeContainer) kept in its ___PPT10 tag.
 */
public class BRTimeNode extends MContainer {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 0xF144;

    public BRTimeNode(MHeader header) {
        super(header);
    }
}
