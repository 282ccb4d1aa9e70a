package com.tf.calc.doc;

/**
 * A sheet's row or column header as the delete commands see it: the outline levels of its lines.
 */
public class SheetView extends OutlineGroup {
}
