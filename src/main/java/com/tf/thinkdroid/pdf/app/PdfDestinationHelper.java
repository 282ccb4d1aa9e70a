package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.DestinationLink;
import com.tf.thinkdroid.pdf.pdf.ExplicitDestination;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.PdfRegion;

/**
 * Where a destination link leads in the document: resolve() whether it resolves to a page,
 * getPage() that page (from 1), getRegion() the place on it. A named destination is looked up in the document's catalog.
 */
final class PdfDestinationHelper
{
    private final DestinationLink link;
    private final PdfDocument3 document;
    private int page;
    private PdfRegion region;

    PdfDestinationHelper(DestinationLink link, PdfDocument3 document)
    {
        this.link = link;
        this.document = document;
    }

    final boolean resolve()
    {
        ExplicitDestination dest = link.getDestination();
        if (dest == null && link.getNamedDestination() != null && document.getDocument() != null)
            dest = document.getNamedDestination(link.getNamedDestination());
        if (dest == null)
            return false;
        page = !dest.hasPageRef() ? dest.getPageNumber() : document.getDocument() == null ? -1 : document.getPageNumber(dest.getPageRef());
        // 300 per inch from points
        region = new PdfRegion(Math.round(dest.getLeft() * 300 / 72), Math.round(dest.getTop() * 300 / 72), 0, 0);
        return page > 0;
    }

    final int getPage()
    {
        return page;
    }

    final PdfRegion getRegion()
    {
        return region;
    }
}
