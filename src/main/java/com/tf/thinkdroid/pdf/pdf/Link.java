package com.tf.thinkdroid.pdf.pdf;

/**
 * Where a link, bookmark or action leads: a destination in this document (type 1), a URI (4) or a
 * named action (5).
 */
public abstract class Link
{
    public abstract int getType();

    /**
     * A link to a destination given directly (a /Dest value): a name, a string or an array.
     */
    static Link create(Object dest) throws SyntaxException
    {
        return new DestinationLink(dest);
    }

    /**
     * The link an action dictionary (an /A value) makes: /GoTo to its /D, /URI to its /URI
     * (relative to baseUri), /Named to its /N. Any other action gives null.
     */
    static Link create(Object action, String baseUri) throws SyntaxException
    {
        if (!(action instanceof PDFDict))
            throw new SyntaxException("Illegal action");
        PDFDict dict = (PDFDict)action;
        Object type = dict.lookup("/S");
        if (type == "/GoTo")
            return new DestinationLink(dict.lookup("/D"));
        if (type == "/URI")
            return new UriLink(dict.lookup("/URI"), baseUri);
        if (type == "/Named")
            return new NamedLink(dict.lookup("/N"));
        return null;
    }
}
