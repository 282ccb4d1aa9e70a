/*
 * Reads the document catalog through a PdfReader and keeps what later code needs: the page tree
 * root, a page cache, the destination dictionaries, the base URI, metadata, outlines, AcroForm and
 * page labels. Pages are found lazily: getPage fills one cache slot at a time by walking down
 * /Kids with collectPages, while getPageNumber walks up /Parent links with countPagesBefore. Named
 * destinations are looked up first in the catalog's /Dests dictionary and then in the /Names name
 * tree through searchNameTree. Structural errors in the constructor surface as SyntaxException,
 * while the lookup methods log theirs through ErrorLog.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

final class PdfCatalog
{
    String baseUri;
    PDFDict pagesDict;
    PDFDict outlinesDict;
    PDFDict acroForm;
    PDFDict pageLabelsDict;
    /**
     * One slot per page at index pageNum - 1, null until getPage resolves that page.
     */
    Vector pageCache;
    private PdfReader reader;
    private PdfBaseObject metadata;
    private PDFDict namedDests;
    private PDFDict destsDict;

    PdfCatalog(PdfReader reader)
    {
        this(reader, false);
    }

    /**
     * With createDocument true, only the reader, an empty pages dictionary and an empty cache are
     * set, and every other field stays null. Otherwise the catalog must be a dictionary whose
     * /Pages is a dictionary with a numeric, non-negative /Count, or a SyntaxException is raised.
     */
    PdfCatalog(PdfReader reader, boolean createDocument)
    {
        super();
        try
        {
            Object value;
            int pageCount;
            if(createDocument == true)
            {
                this.reader = reader;
                this.pagesDict = new PDFDict(this.reader);
                this.pageCache = new Vector();
            }
            else
            {
                this.reader = reader;
                Object catalog = this.reader.getCatalog();
                if(catalog instanceof PDFDict)
                {
                    PDFDict catalogDict = (PDFDict)catalog;
                    Object entry = catalogDict.lookup("/Pages");
                    if(entry instanceof PDFDict)
                    {
                        this.pagesDict = ((PDFDict)entry);
                        entry = this.pagesDict.lookup("/Count");
                        if(entry instanceof Number)
                        {
                            pageCount = ((Number)entry).intValue();
                            if(pageCount < 0)
                            {
                                throw new SyntaxException("Page count in top-level pages object is out of range");
                            }

                            // every page is an object of its own, so there cannot be more pages than objects
                            if(pageCount > this.reader.getObjectCount())
                            {
                                pageCount = this.reader.getObjectCount();
                            }

                            // Presizes the cache so that every slot exists and holds null; getPage
                            // relies on this to index by pageNum - 1.
                            this.pageCache = new Vector(pageCount);
                            this.pageCache.setSize(pageCount);
                            this.destsDict = null;
                            entry = catalogDict.lookup("/Dests");
                            if(entry instanceof PDFDict)
                            {
                                this.destsDict = ((PDFDict)entry);
                            }

                            this.namedDests = null;
                            // /Names /Dests holds the root of a name tree searched by
                            // searchNameTree, whereas the catalog /Dests is a plain dictionary
                            // keyed by name.
                            entry = catalogDict.lookup("/Names");
                            if(entry instanceof PDFDict)
                            {
                                value = ((PDFDict)entry).lookup("/Dests");
                                if(value instanceof PDFDict)
                                {
                                    this.namedDests = ((PDFDict)value);
                                }
                            }

                            this.baseUri = null;
                            entry = catalogDict.lookup("/URI");
                            if(entry instanceof PDFDict)
                            {
                                value = ((PDFDict)entry).lookup("/Base");
                                if(value instanceof PdfString)
                                {
                                    this.baseUri = ((PdfString)value).value;
                                }
                            }

                            this.metadata = null;
                            value = catalogDict.lookup("/Metadata");
                            if(value instanceof PdfBaseObject)
                            {
                                this.metadata = ((PdfBaseObject)value);
                            }

                            this.outlinesDict = null;
                            value = catalogDict.lookup("/Outlines");
                            if(value instanceof PDFDict)
                            {
                                this.outlinesDict = ((PDFDict)value);
                            }

                            this.acroForm = null;
                            value = catalogDict.lookup("/AcroForm");
                            if(value instanceof PDFDict)
                            {
                                this.acroForm = ((PDFDict)value);
                                // When the catalog refers to the AcroForm indirectly, the raw
                                // reference is recorded inside the AcroForm's own dictionary under
                                // "AcroFormRef"; PDFDict.serialize skips that key when writing the
                                // dictionary out.
                                PdfValueHolder holder = new PdfValueHolder();
                                holder.objValue = catalogDict.lookupRaw("/AcroForm");
                                if(holder.objValue instanceof PdfRef)
                                {
                                    this.acroForm.putEntry("AcroFormRef", holder);
                                }
                            }

                            this.pageLabelsDict = null;
                            value = catalogDict.lookup("/PageLabels");
                            if(value instanceof PDFDict)
                            {
                                this.pageLabelsDict = ((PDFDict)value);
                            }
                        }
                        else
                        {
                            throw new SyntaxException("Page count in top-level pages object is wrong type");
                        }
                    }
                    else
                    {
                        throw new SyntaxException("Top-level pages object is wrong type");
                    }
                }
                else
                {
                    throw new SyntaxException("Catalog object is wrong type");
                }
            }
        }
        catch(Throwable thrown)
        {
            // Any failure, including the checked SyntaxException, leaves the constructor unchanged
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Descends iteratively: a node with /Names is a leaf holding alternating keys and values, and
     * a node with /Kids is intermediate; names compare with String.compareTo.
     */
    private Object searchNameTree(PDFDict node, String name)
    {
        searchLoop:
        while(true)
        {
            Object names = node.lookup("/Names");
            if(names instanceof PdfArray)
            {
                PdfArray namesArray = (PdfArray)names;
                // Keys are taken to be sorted, so the scan returns null at the first key greater
                // than name; keys that are not strings are skipped.
                for(int i = 0; i < namesArray.size(); i += 2)
                {
                    Object key = namesArray.lookup(i);
                    if(key instanceof PdfString)
                    {
                        int cmp = name.compareTo(((PdfString)key).value);
                        if(cmp == 0)
                        {
                            return namesArray.lookup(i + 1);
                        }

                        if(cmp < 0)
                        {
                            return null;
                        }
                    }
                }

                return null;
            }

            Object kids = node.lookup("/Kids");
            if(!(kids instanceof PdfArray))
            {
                break;
            }

            PdfArray kidsArray = (PdfArray)kids;
            // Follows the first kid whose /Limits [low high] bracket the name inclusively, so "k"
            // enters a kid with limits ("a", "m"); if no kid matches, or the node has neither
            // array, the result is null.
            for(int i = 0; i < kidsArray.size(); i++)
            {
                Object kid = kidsArray.lookup(i);
                if(kid instanceof PDFDict)
                {
                    PDFDict kidDict = (PDFDict)kid;
                    Object limits = kidDict.lookup("/Limits");
                    if(limits instanceof PdfArray)
                    {
                        PdfArray limitsArray = (PdfArray)limits;
                        Object low = limitsArray.lookup(0);
                        if((low instanceof PdfString) && name.compareTo(((PdfString)low).value) >= 0)
                        {
                            Object high = limitsArray.lookup(1);
                            if((high instanceof PdfString) && name.compareTo(((PdfString)high).value) <= 0)
                            {
                                node = kidDict;
                                continue searchLoop;
                            }
                        }
                    }
                }
            }

            break;
        }

        return null;
    }

    /**
     * Fills cache slot pageNum - 1 with a PdfIndirectObject for the one-based page pageNum inside
     * the subtree pages, building PageNode parent links along the way; firstIndex is the number of
     * pages before this subtree. If the page is not found, the slot stays null.
     */
    private void collectPages(PDFDict pages, PageNode parent, int pageNum, int firstIndex)
    throws SyntaxException
    {
        PageNode node = new PageNode(parent, pages);
        Object kidsObj = pages.lookup("/Kids");
        if(kidsObj instanceof PdfArray)
        {
            PdfArray kids = (PdfArray)kidsObj;
            int seen = 0;
            int count = ((Number)pages.lookup("/Count")).intValue();
            // When the number of kids equals /Count, each kid is taken to be a single page and is
            // picked by position: pageNum 5 with firstIndex 3 picks index 1.
            if(kids.size() == count)
            {
                Object kid = kids.lookup(pageNum - firstIndex - 1);
                if(kid instanceof PDFDict)
                {
                    if(((PDFDict)kid).isType("/Page") == true)
                    {
                        PageNode pageNode = new PageNode(node, ((PDFDict)kid));
                        // getRaw keeps the PdfRef so the cached object records the page's own
                        // reference rather than the resolved dictionary.
                        Object ref = kids.getRaw(pageNum - firstIndex - 1);
                        this.pageCache.setElementAt(new PdfIndirectObject(this.reader, pageNum, ((PdfRef)ref), ((PDFDict)kid), pageNode), pageNum - 1);
                    }
                    else
                    {
                        // A kid that is not a page is searched as a subtree whose first page is
                        // pageNum itself, so firstIndex is pageNum - 1.
                        this.collectPages(((PDFDict)kid), node, pageNum, pageNum - 1);
                    }
                }
            }
            else
            {
                // Otherwise the kids are scanned one by one while the pages passed are counted in
                // seen.
                int again = 1;
                scanLoop:
                while(again != 0)
                {
                    for(int i = 0; i < kids.size(); i++)
                    {
                        Object kid = kids.lookup(i);
                        if(kid instanceof PDFDict)
                        {
                            PDFDict kidDict = (PDFDict)kid;
                            if(kidDict.isType("/Page") == true)
                            {
                                ++seen;
                                if(seen == pageNum)
                                {
                                    PageNode pageNode = new PageNode(node, kidDict);
                                    PdfRef ref = (PdfRef)kids.getRaw(i);
                                    this.pageCache.setElementAt(new PdfIndirectObject(this.reader, pageNum, ref, kidDict, pageNode), pageNum - 1);
                                    again = 0;
                                    continue scanLoop;
                                }
                            }
                            else
                            {
                                Object countObj = kidDict.lookup("/Count");
                                if(countObj instanceof Number)
                                {
                                    int kidCount = ((Number)countObj).intValue();
                                    // A subtree whose /Count reaches pageNum holds the page: its
                                    // /Kids replace the current array and the scan restarts at
                                    // index 0 with seen unchanged; otherwise its pages are
                                    // skipped. With kids [Page, Pages with /Count 5, Page] and
                                    // pageNum 4, seen becomes 1, then 1 + 5 >= 4, so the scan
                                    // enters the subtree and stops at its third page.
                                    if(seen + kidCount >= pageNum)
                                    {
                                        Object subKids = kidDict.lookup("/Kids");
                                        if(subKids instanceof PdfArray)
                                        {
                                            kids = (PdfArray)subKids;
                                            node = new PageNode(node, kidDict);
                                            again = 1;
                                            continue scanLoop;
                                        }
                                        else
                                        {
                                            throw new SyntaxException("Kids object (page " + ++seen + ") is wrong type");
                                        }
                                    }

                                    seen += kidCount;
                                }
                                else
                                {
                                    throw new SyntaxException("Page count in page kids object is wrong type");
                                }
                            }
                        }
                        else
                        {
                            // Kids that are not dictionaries are logged and are not counted as
                            // pages.
                            ErrorLog.log(-1, "Kid object (page " + (seen + 1) + ") is wrong type");
                        }
                    }

                    // Ends the outer loop once a scan runs out of kids without a match.
                    again = 0;
                }
            }
        }
        else
        {
            throw new SyntaxException("Kids object (page " + (firstIndex + 1) + ") is wrong type");
        }
    }

    /**
     * Returns how many pages precede the node at ref in document order. It recurses up to the root
     * through /Parent and adds the pages among earlier siblings at each level. A node that is not
     * a dictionary, or that has no indirect /Parent, gives 0.
     */
    private int countPagesBefore(PdfRef ref)
    throws SyntaxException
    {
        int index = 0;
        Object obj = this.reader.fetch(ref);
        int count;
        if(!(obj instanceof PDFDict))
        {
            count = 0;
        }
        else
        {
            PDFDict dict = (PDFDict)obj;
            Object parentRef = dict.lookupRaw("/Parent");
            if(parentRef instanceof PdfRef)
            {
                count = this.countPagesBefore(((PdfRef)parentRef)) + 0;
                Object parent = dict.lookup("/Parent");
                if(parent instanceof PDFDict)
                {
                    PDFDict parentDict = ((PDFDict)parent);
                    PdfArray kids = (PdfArray)parentDict.lookup("/Kids");
                    int kidCount = ((Number)parentDict.lookup("/Count")).intValue();
                    int size = kids.size();
                    // With as many kids as /Count, each earlier sibling counts as one page.
                    if(size == kidCount)
                    {
                        for(; index < size && !((PdfRef)kids.getRaw(index)).sameAs(ref); index++)
                        {
                            ++count;
                        }
                    }
                    else
                    {
                        // Otherwise an earlier page counts one, an earlier intermediate node adds
                        // its /Count, and a kid that is not a dictionary adds nothing; with root
                        // kids [Pages with /Count 3, Page P], P gets 3.
                        for(; index < size && !((PdfRef)kids.getRaw(index)).sameAs(ref); index++)
                        {
                            Object kid = kids.lookup(index);
                            if(kid instanceof PDFDict)
                            {
                                if(((PDFDict)kid).isType("/Page") == true)
                                {
                                    ++count;
                                }
                                else
                                {
                                    Object kidPages = ((PDFDict)kid).lookup("/Count");
                                    if(kidPages instanceof Number)
                                    {
                                        count += ((Number)kidPages).intValue();
                                    }
                                    else
                                    {
                                        throw new SyntaxException("Page count in page kids object is wrong type");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                count = 0;
            }
        }
        return count;
    }

    /**
     * The result is one-based, so P in the example above is page 4; a SyntaxException is logged
     * and leaves 0.
     */
    final int getPageNumber(PdfRef ref)
    {
        int pageNumber = 0;
        try
        {
            pageNumber = this.countPagesBefore(ref) + 1;
        }
        catch(SyntaxException ex)
        {
            ErrorLog.log(-1, ex.getMessage());
        }
        return pageNumber;
    }

    /**
     * The /Dests dictionary is keyed by names with a leading slash, so one is added when missing
     * ("Chap1" becomes "/Chap1"); the name tree search uses name as given.
     */
    final ExplicitDestination getNamedDestination(String name)
    {
        String key;
        Object value = null;
        if(this.destsDict != null)
        {
            if(name.startsWith("/") == true)
                key = name;
            else
                key = ("/" + name).intern();

            value = this.destsDict.lookup(key);
        }

        ExplicitDestination destination;
        if(value == null)
        {
            if(this.namedDests != null)
            {
                value = this.searchNameTree(this.namedDests, name);
            }
        }

        // A value is either a destination array or a dictionary whose /D holds one. Any other
        // value, or a SyntaxException while building the destination, is logged and yields null,
        // and a name found in neither place also yields null.
        if(value != null)
        {
            try
            {
                if(value instanceof PdfArray)
                {
                    destination = new ExplicitDestination(((PdfArray)value));
                }
                else
                {
                    if(!(value instanceof PDFDict))
                    {
                        ErrorLog.log(-1, "Bad named destination value");
                        destination = null;
                        return destination;
                    }

                    value = ((PDFDict)value).lookup("/D");
                    if(value instanceof PdfArray)
                    {
                        destination = new ExplicitDestination(((PdfArray)value));
                    }
                    else
                    {
                        ErrorLog.log(-1, "Bad named destination value");
                        destination = null;
                        return destination;
                    }
                }
            }
            catch(SyntaxException ex)
            {
                ErrorLog.log(-1, ex.getMessage());
                destination = null;
                return destination;
            }
        }
        else
        {
            destination = null;
            return destination;
        }
        return destination;
    }

    /**
     * pageNum is one-based and must lie between 1 and the cache size, since elementAt throws
     * outside that range; an empty slot triggers a walk from the root, and the slot can still be
     * null afterwards.
     */
    final PdfIndirectObject getPage(int pageNum)
    {
        if(this.pageCache.size() >= pageNum && this.pageCache.elementAt(pageNum - 1) == null)
        {
            try
            {
                this.collectPages(this.pagesDict, null, pageNum, 0);
            }
            catch(SyntaxException ex)
            {
                ErrorLog.log(-1, ex.getMessage());
            }
        }

        return ((PdfIndirectObject)this.pageCache.elementAt(pageNum - 1));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
