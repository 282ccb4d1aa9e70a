package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.DestinationLink;
import com.tf.thinkdroid.pdf.pdf.ExplicitDestination;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.PdfRegion;

/**
 * Where a destination link leads in the document: a() whether it resolves to a page, b() that
 * page (from 1), c() the place on it. Explicit destinations resolve; named ones need the renderer's
 * name tree and do not.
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

    final boolean a()
    {
        ExplicitDestination dest = link.getDestination();
        if (dest == null)
            return false;
        page = dest.hasPageRef() ? -1 : dest.getPageNumber() + 1;
        if (dest.hasPageRef() && document.a() != null)
        {
            Object target = document.a().reader.fetch(dest.getPageRef());
            int index = -1;
            for (int i = 0; index < 0 && i < document.a().pageTree.items.size(); i++)
                if (document.a().pageTree.items.get(i) == target)
                    index = i;
            page = index < 0 ? -1 : index + 1;
        }
        // 300 per inch from points
        region = new PdfRegion(Math.round(dest.getLeft() * 300 / 72), Math.round(dest.getTop() * 300 / 72), 0, 0);
        return page > 0;
    }

    final int b()
    {
        return page;
    }

    final PdfRegion c()
    {
        return region;
    }
}
