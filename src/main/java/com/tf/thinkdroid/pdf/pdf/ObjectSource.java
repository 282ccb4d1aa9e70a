package com.tf.thinkdroid.pdf.pdf;

/**
 * The document a PdfObjectWriter rewrites, and its reader.
 */
final class ObjectSource
{
    final PdfObjectWriter writer;
    final PdfDocument4 document;
    final PdfReader reader;

    ObjectSource(PdfObjectWriter writer, PdfDocument4 document)
    {
        this.writer = writer;
        this.document = document;
        this.reader = document.reader;
    }
}
