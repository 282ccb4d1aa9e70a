/*
 * Unchecked error for a document protected by DRM; the no-argument constructor gives that as its
 * message.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document is protected by DRM.
 */
public class DRMException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public DRMException()
    {
        super("The document is protected by DRM");
    }

    public DRMException(String message)
    {
        super(message);
    }
}
