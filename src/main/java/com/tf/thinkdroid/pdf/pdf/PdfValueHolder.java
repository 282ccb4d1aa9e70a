package com.tf.thinkdroid.pdf.pdf;

/**
 * One value as the parser read it: type 1 an integer (intValue), 2 a real (realValue), 14 nothing
 * (the end of a dictionary), any other an object (objValue).
 */
public final class PdfValueHolder
{
    public int type;
    public Integer intValue;
    public Float realValue;
    public Object objValue;
}
