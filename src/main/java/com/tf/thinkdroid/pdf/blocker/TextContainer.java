package com.tf.thinkdroid.pdf.blocker;

/**
 * Text of a block: firstLine its first line.
 */
public final class TextContainer
{
    public TextLine firstLine;
}
