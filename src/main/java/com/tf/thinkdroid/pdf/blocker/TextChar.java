package com.tf.thinkdroid.pdf.blocker;

/**
 * A character of a page: ch the character, corners left, top, right, bottom on the page and the same
 * in reading view (readingLeft...), flags (0x40: not shown in reading view), next the next character
 * of its line.
 */
public final class TextChar
{
    public char ch;
    public int left, top, right, bottom;
    public int readingLeft, readingTop, readingRight, readingBottom;
    public int flags;
    public TextChar next;
}
