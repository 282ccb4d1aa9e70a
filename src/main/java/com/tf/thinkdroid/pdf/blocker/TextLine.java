package com.tf.thinkdroid.pdf.blocker;

/**
 * A line of text: i its first character, g the next line.
 */
public final class TextLine
{
    public TextChar i;
    public TextLine g;
}
