package com.tf.show.doc.table.type;

import java.io.Serializable;

/**
 * A DrawingML coordinate (ST_Coordinate): a length in EMU.
 */
public final class STCoordinate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long value;

    public STCoordinate(long value) {
        this.value = Long.valueOf(value);
    }

    public Long getValue() {
        return value;
    }
}
