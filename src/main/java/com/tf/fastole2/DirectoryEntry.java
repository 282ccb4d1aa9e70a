package com.tf.fastole2;

/**
 * An entry of a compound file being written: it gives the directory record written for it.
 */
interface DirectoryEntry {
    DirectoryEntryInfo getInfo();
}
