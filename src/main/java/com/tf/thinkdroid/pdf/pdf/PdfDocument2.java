/*
 * Wraps a loaded PdfDocument4 together with the shared settings and answers page-level queries.
 * Every query throws NullPointerException while document is null. Page numbers are 1-based and are
 * checked against the page tree size, and out-of-range numbers throw BadPageNumException.
 */
package com.tf.thinkdroid.pdf.pdf;

public class PdfDocument2
{

    protected PdfDocument4 document;

    protected PdfSettings settings;

    public PdfDocument2(String s)
    {
        // The settings are loaded from s before the shared instance is read, and the environment
        // is initialized afterwards.
        PdfSettings.load(s);
        settings = PdfSettings.instance;
        PdfEnvironment.init();
    }

    public final int getPageWidth(int pageNum)
        throws BadPageNumException
    {
        if(document == null)
            throw new NullPointerException();
        // The valid range is 1..pages.size(); 0 and negative numbers are rejected too.
        if(pageNum <= 0 || pageNum > document.pageTree.pages.size())
        {
            throw new BadPageNumException();
        } else
        {
            PdfPage page = document.pageTree.getPage(pageNum);
            // Width is the box's x extent, e.g. x1 0 and x2 612 give 612.
            return page.attrs.box.x2 - page.attrs.box.x1;
        }
    }
    
    public final PdfDocument4 getDocument()
    {
        return document;
    }
    
    public final int getPageHeight(int pageNum)
        throws BadPageNumException
    {
        if(document == null)
            throw new NullPointerException();
        if(pageNum <= 0 || pageNum > document.pageTree.pages.size())
        {
            throw new BadPageNumException();
        } else
        {
            PdfPage page = document.pageTree.getPage(pageNum);
            return page.attrs.box.y2 - page.attrs.box.y1;
        }
    }

    public final PdfSettings getSettings()
    {
        return settings;
    }

    public final int getPageRotation(int pageNum)
        throws BadPageNumException
    {
        if(document == null)
            throw new NullPointerException();
        if(pageNum <= 0 || pageNum > document.pageTree.pages.size())
            throw new BadPageNumException();
        else
            return document.pageTree.getPage(pageNum).getRotate();
    }

    public void close()
    {
        if(document != null)
        {
            document.close();
            // document is nulled after closing, so later queries throw NullPointerException
            // instead of using a closed document, and a second close does nothing.
            document = null;
        }
    }

    public final int getPageCount()
    {
        if(document == null)
            throw new NullPointerException();
        else
            return document.pageTree.pages.size();
    }

    public final boolean isRestricted()
    {
        if(document == null)
            throw new NullPointerException();
        PdfReader reader = document.reader;
        // True when the reader has no full access and bit 0x10 (copying) of the permissions is clear.
        return !reader.fullAccess && (reader.permissions & 0x10) == 0;
    }
}
