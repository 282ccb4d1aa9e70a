package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;

/**
 * The list of the document's external objects (ExObjList): its atom, then one container per
 * object (OLE object, sound, movie, hyperlink).
 */
public class ExObjList extends PContainer {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 1033;

    public ExObjList(MHeader header) {
        super(header);
    }
}
