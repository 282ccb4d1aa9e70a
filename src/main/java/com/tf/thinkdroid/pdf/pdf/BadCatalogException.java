/*
 * Unchecked error for a document whose catalog is missing or damaged; the no-argument constructor
 * gives that message.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document catalog is missing or damaged.
 */
public class BadCatalogException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public BadCatalogException()
    {
        super("The document catalog is missing or damaged");
    }

    public BadCatalogException(String message)
    {
        super(message);
    }
}
