package com.tf.thinkdroid.pdf.pdf;

/**
 * A PDF object that does not have the form the reader expects.
 */
public class SyntaxException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SyntaxException(String message)
    {
        super(message);
    }
}
