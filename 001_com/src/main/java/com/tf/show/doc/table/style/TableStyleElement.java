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
    First_Row
}
