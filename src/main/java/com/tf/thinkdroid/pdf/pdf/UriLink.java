package com.tf.thinkdroid.pdf.pdf;

/**
 * A link to a URI
 */
public final class UriLink extends Link
{
    public String uri;

    /**
     * Create a URI link
     */
    UriLink(Object obj, String baseUri) throws SyntaxException
    {
        // Is the URI given as a string?
        if(!(obj instanceof PdfString))
        	throw new SyntaxException("Illegal URI-type link");
        
        // Get URI
        String uri2 = ((PdfString)obj).value;

        // Is there a BASE URI?
        if(baseUri != null && baseUri.length() > 0)
        {
            // Does the URI include a protocol?
            int pos = 0;
            // Scan to the first ':' or '/'. A ':' reached first means the URI has a scheme and is
            // kept unchanged.
            while (pos < uri2.length() && uri2.charAt(pos) != ':' && uri2.charAt(pos) != '/')
                ++pos;
            // A relative URI is joined to the base with exactly one separator. Base "docs" and
            // "a.pdf" give "docs/a.pdf".
            if (pos == uri2.length() || uri2.charAt(pos) == '/')
            {
                // Merge URI and BASE
                if (!baseUri.endsWith("/") && !baseUri.endsWith("?"))
                {
                    if (uri2.startsWith("/"))
                        this.uri = baseUri + uri2;
                    else
                        this.uri = baseUri + "/" + uri2;
                }
                else
                {
                    // The base already ends in '/' or '?', so a leading '/' is dropped to avoid
                    // doubling. Base "q?" and "/x" give "q?x".
                    if (uri2.startsWith("/"))
                        this.uri = baseUri + uri2.substring(1);
                    else
                        this.uri = baseUri + uri2;
                }
            }
            else
               this.uri = uri2;
        }
        else
            this.uri = uri2;
    }

    /**
     * Return link type
     */
    @Override
    public final int getType()
    {
        return 4;
    }

    /**
     * Return the URI
     */
    public final String getUri()
    {
        return uri;
    }
}
