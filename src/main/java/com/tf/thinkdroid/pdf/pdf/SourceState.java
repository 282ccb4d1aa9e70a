/*
 * Holds one source document's reader and the catalog, pages, trailer root and metadata references
 * that IncrementalPdfWriter fills in while preparing output.
 */
package com.tf.thinkdroid.pdf.pdf;

final class SourceState
{
    PdfDocument4 source;
    PdfRef pagesRef;
    PdfRef metadataRef;
    PdfRef trailerRootRef;
    PdfRef catalogRef;
    final IncrementalPdfWriter writer;
    PdfReader reader;
    boolean isIncremental;

    SourceState(IncrementalPdfWriter dis, PdfDocument4 source) {
    	writer = dis;
        isIncremental = false;
        this.source = source;
        reader = source.reader;
    }
}
