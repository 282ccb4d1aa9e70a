package com.tf.show.doc.table.style;

/**
 * The parts of a table a table style gives a look to (a:tblStyle's children).
 */
public enum TableStyleElement {
    Whole_Table,
    Band_1_Horizontal,
    Band_2_Horizontal,
    Band_1_Vertical,
    Band_2_Vertical,
    Last_Column,
    First_Column,
    Last_Row,
    First_Row;

    /** The element name of the part in a:tblStyle. */
    public String getName() {
        switch (this) {
        case Whole_Table:
            return "wholeTbl";
        case Band_1_Horizontal:
            return "band1H";
        case Band_2_Horizontal:
            return "band2H";
        case Band_1_Vertical:
            return "band1V";
        case Band_2_Vertical:
            return "band2V";
        case Last_Column:
            return "lastCol";
        case First_Column:
            return "firstCol";
        case Last_Row:
            return "lastRow";
        default:
            return "firstRow";
        }
    }
}
