package com.tf.thinkdroid.pdf.pdf;

/**
 * A named link takes the reader to a predetermined page
 */
public final class NamedLink extends Link
{
    private String name;

    /**
     * Create link based on a name value
     */
    NamedLink(Object obj) throws SyntaxException
    {
        // Only a name object, a String beginning with "/", is accepted. The slash is dropped, so
        // "/NextPage" becomes "NextPage".
        if(!(obj instanceof String) || !((String)obj).startsWith("/"))
            throw new SyntaxException("Illegal named-type link");
        name = ((String)obj).substring(1);
    }

    /**
     * Return the link type
     */
    @Override
    public final int getType()
    {
        return 5;
    }

    /**
     * Return the name
     */
    public final String getName()
    {
        return name;
    }
}
