package com.tf.show.doc.table.style.factory;

/**
 * The groups the table style gallery shows the styles in.
 */
public enum TableStyleCategory {
    Theme,
    Light,
    Medium,
    Dark
}
