package com.tf.thinkdroid.pdf.blocker;

/**
 * A character of a page: f the character, corners a, b, c, d on the page and m, n, o, p in reading
 * view, flags j (0x40: not shown in reading view), k the next character of its line.
 */
public final class TextChar
{
    public char f;
    public int a, b, c, d;
    public int m, n, o, p;
    public int j;
    public TextChar k;
}
