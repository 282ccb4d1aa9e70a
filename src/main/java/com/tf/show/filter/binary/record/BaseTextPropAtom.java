package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The BaseTextPropAtom of a master's text: for each paragraph, its length in characters and its
 * outline level (an int and a short).
 */
public class BaseTextPropAtom extends MAtom {

    public static final int TYPE = 4002;

    public BaseTextPropAtom(MHeader header) {
        super(header);
    }
}
