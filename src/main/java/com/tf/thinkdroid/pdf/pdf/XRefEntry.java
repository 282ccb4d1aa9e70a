package com.tf.thinkdroid.pdf.pdf;

/**
 * A cross-reference entry: type 0 is a free entry, any other an object in use; the object's number
 * and generation, and its byte offset in the file.
 */
public final class XRefEntry
{
    public int type;
    public int num;
    public short gen;
    public int offset;

    public XRefEntry(int type, int objectNumber, int generation, int offset)
    {
        this.type = type;
        this.num = objectNumber;
        this.gen = (short)generation;
        this.offset = offset;
    }
}
