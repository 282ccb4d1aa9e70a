/*
 * Unchecked exception for an open that fails, so callers need not declare or catch it.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document cannot be opened.
 */
public class OpenFileException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public OpenFileException()
    {
        super("The document cannot be opened");
    }

    /**
     * The loaders pass the missing file's path or the failed read's message here.
     */
    public OpenFileException(String message)
    {
        super(message);
    }
}
