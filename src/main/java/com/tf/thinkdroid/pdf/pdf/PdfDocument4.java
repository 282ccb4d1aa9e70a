package com.tf.thinkdroid.pdf.pdf;

import java.io.File;
import java.util.Vector;

/**
 * A PDF file and its reader: its version, its page tree and its objects. A path where no file is
 * yet (a document still to be written) gives an empty document.
 */
public final class PdfDocument4
{
    public String fileName;
    public String version = "1.4";
    public PdfReader reader;
    public PdfPageTree pageTree = new PdfPageTree();
    public PdfObjectTable objects = new PdfObjectTable();
    public PdfRef pagesRef;
    private final File file;

    public PdfDocument4(String path, String password)
    {
        fileName = path;
        file = new File(path);
        if (!file.exists())
        {
            reader = new PdfReader();
            return;
        }
        reader = new PdfReader(file, password);
        version = Float.toString(reader.getDocument().getVersion());
        Object catalog = reader.getCatalog();
        if (!(catalog instanceof PDFDict))
        {
            reader.close();
            throw new BadCatalogException();
        }
        Object pages = ((PDFDict)catalog).lookupRaw("/Pages");
        if (pages instanceof PdfRef)
            pagesRef = (PdfRef)pages;
        Vector leaves = new Vector();
        collectPages(((PDFDict)catalog).lookup("/Pages"), leaves, 0);
        pageTree.items.addAll(leaves);
    }

    /**
     * The leaves of the page tree, in page order. A tree deeper than 64 levels is taken as a loop.
     */
    private void collectPages(Object node, Vector leaves, int depth)
    {
        if (!(node instanceof PDFDict) || depth > 64)
            return;
        PDFDict dict = (PDFDict)node;
        Object kids = dict.lookup("/Kids");
        if (kids instanceof PdfArray)
        {
            PdfArray array = (PdfArray)kids;
            for (int i = 0; i < array.size(); i++)
            {
                Object kid = array.lookup(i);
                if (kid instanceof PDFDict && ((PDFDict)kid).lookup("/Kids") == null)
                    pageTree.refs.add(array.get(i));
                collectPages(kid, leaves, depth + 1);
            }
        }
        else if (dict.get("/Type") == "/Page" || dict.get("/Type") == null)
            leaves.add(dict);
    }

    /** The document's information dictionary (/Info of its trailer). */
    public final Object getInfo()
    {
        return reader.trailer.lookup("/Info");
    }

    public final long getFileSize()
    {
        return file.length();
    }

    public final long getLength()
    {
        return file.length();
    }

    public final void close()
    {
        if (reader != null)
            reader.close();
    }
}
