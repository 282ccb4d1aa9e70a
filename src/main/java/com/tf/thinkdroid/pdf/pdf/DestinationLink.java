package com.tf.thinkdroid.pdf.pdf;

/**
 * A link to a destination within the current PDF document
 */
public final class DestinationLink extends Link
{
    /**
     * After construction exactly one of these is non-null. A name object arrives as a String with
     * a leading "/", which is stripped. A PDF string is used as is.
     */
    private ExplicitDestination destination = null;
    private String namedDestination = null;

    /**
     * Create
     */
    DestinationLink(Object obj) throws SyntaxException
    {
        // Is the dest specified by name in the Dests dict?
        if(obj instanceof String && ((String)obj).startsWith("/"))
            namedDestination = ((String)obj).substring(1);
        else if(obj instanceof PdfString)
            namedDestination = ((PdfString)obj).value;
        else if(obj instanceof PdfArray)
            destination = new ExplicitDestination((PdfArray)obj);
        else
            throw new SyntaxException("Illegal annotation destination");
    }

    /**
     * Return the link type
     */
    @Override
    public final int getType()
    {
        return 1;
    }

    /**
     * Return the explicit destination
     */
    public final ExplicitDestination getDestination()
    {
        return destination;
    }

    /**
     * Return the named destination
     */
    public final String getNamedDestination()
    {
        return namedDestination;
    }
}
