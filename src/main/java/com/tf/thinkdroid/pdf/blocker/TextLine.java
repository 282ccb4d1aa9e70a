package com.tf.thinkdroid.pdf.blocker;

/**
 * A line of text: firstChar its first character, next the next line.
 */
public final class TextLine
{
    public TextChar firstChar;
    public TextLine next;
}
