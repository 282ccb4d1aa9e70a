package com.tf.show.filter.binary.record.anim;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * The build list of a slide (BuildListContainer) kept in its ___PPT10 tag.
 */
public class BRBuildList extends MContainer {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 0x2B02;

    public BRBuildList(MHeader header) {
        super(header);
    }
}
