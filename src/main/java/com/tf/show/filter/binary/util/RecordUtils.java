package com.tf.show.filter.binary.util;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;

/**
 * Record helpers of the binary writer: new records of both kinds (the drawing's records from
 * 0xF000 on, the presentation's below) and colours in the form the drawing's properties keep.
 */
public final class RecordUtils {

    private RecordUtils() {
    }

    /**
     * A new, empty record of the type, of the class the readers read that type into. A shape's
     * client data and client text box are containers of the presentation's records here.
     */
    public static MRecord create(int type) {
        if (type == MsoRecordUtils.CLIENT_DATA || type == MsoRecordUtils.CLIENT_TEXTBOX) {
            return new MContainer(new MHeader(0xF, 0, type, 0));
        }
        return type >= 0xF000 ? MsoRecordUtils.createRecord(type) : RecordFactory.create(type);
    }

    /**
     * The colour as a drawing property holds it (0x00BBGGRR): a scheme colour is resolved for
     * the shape, since the presentation's schemes number their colours otherwise.
     */
    public static int toRecordColor(MSOColor color, IShape shape) {
        return color.resolve(shape).value;
    }
}
