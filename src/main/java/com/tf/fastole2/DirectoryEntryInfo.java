package com.tf.fastole2;

import org.apache.poi.hpsf.ClassID;

/**
 * The fields of one 128-byte directory entry of a compound file. type: 1 storage, 2 stream,
 * 5 root storage (0 unused); color: 0 red, 1 black; links are entry ids (sid), -1 for none.
 */
final class DirectoryEntryInfo {
    static final byte TYPE_EMPTY = 0;
    static final byte TYPE_STORAGE = 1;
    static final byte TYPE_STREAM = 2;
    static final byte TYPE_ROOT = 5;

    int sid = -1;
    String name;
    byte type;
    byte color;
    int leftSibling = -1;
    int rightSibling = -1;
    int child = -1;
    ClassID clsid;
    int startBlock;
    int size;

    /** A directory entry holds at most 31 characters of its name. */
    static String storedName(String name) {
        return name != null && name.length() > 31 ? name.substring(0, 31) : name;
    }

    final boolean isStorage() {
        return this.type == TYPE_STORAGE || this.type == TYPE_ROOT;
    }
}
