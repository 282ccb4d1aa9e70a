package com.tf.thinkdroid.pdf.pdf;

/**
 * The document is encrypted and cannot be rewritten.
 */
public class EncryptedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public EncryptedException()
    {
        super("The document is encrypted and cannot be rewritten");
    }

    public EncryptedException(String message)
    {
        super(message);
    }
}
