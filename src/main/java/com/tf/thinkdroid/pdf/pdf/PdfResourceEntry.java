package com.tf.thinkdroid.pdf.pdf;

/**
 * An object waiting to be written by a PDF writer, with the generation it had in its source.
 */
final class PdfResourceEntry
{
    final PDFWriter writer;
    final Object object;
    final int generation;

    PdfResourceEntry(PDFWriter writer, Object object, int generation)
    {
        this.writer = writer;
        this.object = object;
        this.generation = generation;
    }
}
