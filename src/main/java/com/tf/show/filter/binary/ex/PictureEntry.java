package com.tf.show.filter.binary.ex;

/**
 * A picture the binary writer stores once in the picture store: its picture id with its blip id
 * or, when the shape keeps one, the hash of its data; how many shapes use it and its 1-based
 * index among the store's entries.
 */
public class PictureEntry {

    public int pictureId;

    public int blipId;

    public Integer hash;

    public int refCount;

    public int index;
}
