/*
 * Unchecked error for a page number the document lacks; the no-argument constructor gives a fixed
 * message.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * No such page.
 */
public class BadPageNumException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public BadPageNumException()
    {
        super("No such page");
    }

    public BadPageNumException(String message)
    {
        super(message);
    }
}
