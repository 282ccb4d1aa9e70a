package com.tf.thinkdroid.pdf.pdf;

import java.io.UnsupportedEncodingException;

/**
 * The start of a new PDF file: a catalog (object 1) and an empty page tree (object 2), with their
 * cross-reference table and trailer. A writer that adds pages appends its objects after it.
 */
public final class PdfOutputBuffer
{
    private final byte[] data;

    public PdfOutputBuffer()
    {
        StringBuffer sb = new StringBuffer("%PDF-1.4\n");
        int catalog = sb.length();
        sb.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        int pages = sb.length();
        sb.append("2 0 obj\n<< /Type /Pages /Kids [] /Count 0 >>\nendobj\n");
        int xref = sb.length();
        sb.append("xref\n0 3\n0000000000 65535 f\r\n");
        sb.append(String.format("%010d 00000 n\r\n", catalog));
        sb.append(String.format("%010d 00000 n\r\n", pages));
        sb.append("trailer\n<< /Size 3 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        try
        {
            data = sb.toString().getBytes("ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public final byte[] getBytes()
    {
        return data;
    }
}
