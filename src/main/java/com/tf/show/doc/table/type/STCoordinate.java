package com.tf.show.doc.table.type;

import java.io.Serializable;

/**
 * A length of a table (a row's height, a cell's margin) in EMU, as DrawingML's ST_Coordinate.
 */
public class STCoordinate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long value;

    public STCoordinate(long value) {
        this.value = Long.valueOf(value);
    }

    public final Long getValue() {
        return value;
    }
}
