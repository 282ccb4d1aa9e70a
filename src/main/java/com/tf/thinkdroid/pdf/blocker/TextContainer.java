package com.tf.thinkdroid.pdf.blocker;

/**
 * Text of a block: m its first line.
 */
public final class TextContainer
{
    public TextLine m;
}
