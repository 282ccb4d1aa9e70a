/*
 * Unchecked error for a damaged document; the no-argument constructor gives that as its message,
 * or callers supply their own.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document is damaged.
 */
public class DamagedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public DamagedException()
    {
        super("The document is damaged");
    }

    public DamagedException(String message)
    {
        super(message);
    }
}
