package com.tf.show.doc.table.style.factory;

/**
 * The table styles that come with the program: the bundled archives of a:tblStyle definitions
 * under /com/tf/show/doc/resources/tablestyle/ are found beside this class.
 */
public final class TableStyleFactory {

    private TableStyleFactory() {
    }
}
