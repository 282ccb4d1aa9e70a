package com.tf.thinkdroid.pdf.pdf;

import java.util.HashSet;
import java.util.Vector;

/**
 * An item in a document outline tree
 */
public final class OutlineItem
{
    private String title;
    private Link destination;
    private Vector children;
    private boolean hasChildren;
    private Object firstRef;
    private Object lastRef;
    private Object nextRef;
    private PdfReader reader;

    /**
     * Create an item by reading it from a dictionary
     */
    private OutlineItem(PDFDict dict, PdfReader xpdfReader) throws SyntaxException
    {
        reader = null;
        title = null;
        destination = null;
        children = null;

        reader = xpdfReader;

        // Get title
        Object obj = dict.lookup("/Title");
        if(obj instanceof PdfString)
        {
            // Decode the PdfDocEncoding into Unicode
            String str = ((PdfString)obj).value;
            StringBuffer uStr = new StringBuffer();

            // Check for the FE FF 2-byte Unicode header
            if (str.startsWith("\u00fe\u00ff"))
            {
                // After the FE FF marker, each pair of chars forms one UTF-16BE unit. An odd
                // trailing byte is dropped, so 7 chars give 2 units.
                int len = (str.length() - 2) / 2;
                for (int x = 0; x < len; x++)
                    uStr.append((char)((str.charAt(2 + x * 2) & 0xff) << 8 | str.charAt(2 + x * 2 + 1) & 0xff));
            } else
                for (int x = 0, len = str.length(); x < len; x++)
                    uStr.append((char)PdfDocEncoding.table[((int)str.charAt(x)) & 0xff]);
            title = uStr.toString();
        } else
            title = "";

        // Get destination
        obj = dict.lookup("/Dest");
        // /Dest takes precedence over an /A action.
        if(obj != null)
            destination = Link.create(obj);
        else
        {
            // Is there an action?
            obj = dict.lookup("/A");
            if(obj != null)
                destination = Link.create(obj, null);
        }

        // Get children
        firstRef = dict.lookupRaw("/First");
        lastRef = dict.lookupRaw("/Last");
        nextRef = dict.lookupRaw("/Next");
        hasChildren = false;
        obj = dict.lookup("/Count");
        // Only a positive /Count marks open children. Zero, negative or missing leaves it false.
        if((obj instanceof Integer) && ((Integer)obj).intValue() > 0)
            hasChildren = true;
    }

    /**
     * Read the sibling items starting at a named object reference
     */
    static Vector readSiblings(Object start, Object stop, PdfReader reader)
    {
        Vector items = new Vector();
        HashSet<String> visited = new HashSet<String>();
        Object currentRef = start;
        // The list ends when the next entry is not an indirect reference, for example when /Next
        // is absent.
        while(currentRef instanceof PdfRef)
        {
            // Stop if this item has already been read
            PdfRef ref = (PdfRef)currentRef;
            // Keyed by object and generation so that a cycle in /Next links ends the loop.
            if(!visited.add(ref.num + " " + ref.gen))
                break;
            Object obj = reader.fetch((PdfRef)currentRef);
            // A non-dictionary ends the list, keeping the items read so far.
            if(!(obj instanceof PDFDict))
                break;
            try {
                OutlineItem item = new OutlineItem((PDFDict)obj, reader);
                items.add(item);

                // Check for stop condition
                if(((PdfRef)currentRef).refersTo((PdfRef)stop))
                    break;

                // Get next item ref
                currentRef = item.nextRef;
            } catch (SyntaxException e) {
                // A malformed item is logged and ends the list. Earlier items are still returned.
                ErrorLog.log(-1, e.getMessage());
                break;
            }
        }

        return items;
    }

    /**
     * Load the children of this item
     */
    public final void loadChildren()
    {
        // Children are read only once. After unloadChildren the next call reads them again.
        if(children == null)
            children = readSiblings(firstRef, lastRef, reader);
    }

    /**
     * Unload the children
     */
    public final void unloadChildren()
    {
        children = null;
    }

    /**
     * Return item title
     */
    public final String getTitle()
    {
        return title;
    }

    /**
     * Return item destination
     */
    public final Link getDestination()
    {
        return destination;
    }

    /**
     * Return true if there is at least one child
     */
    public final boolean hasFirstChild()
    {
        // Tests for a /First reference, not /Count, so it can differ from the /Count value.
        return firstRef instanceof PdfRef;
    }

    /**
     * Return children
     */
    public final Vector getChildren()
    {
        return children;
    }
}
