package com.tf.show.doc.external;

import com.tf.show.doc.anim.CTHyperlink;

/**
 * A hyperlink of a presentation, kept by id so the texts and shapes that link to it share it.
 */
public class ExternalHyperlinkObject extends ExternalObject {
    private static final long serialVersionUID = 1L;

    public CTHyperlink hyperlink;

    public ExternalHyperlinkObject(int id, CTHyperlink hyperlink) {
        super(id);
        this.hyperlink = hyperlink;
    }

    /** A new hyperlink; it gets its id when the document takes it. */
    public ExternalHyperlinkObject(CTHyperlink hyperlink) {
        this(0, hyperlink);
    }

    /** Where the hyperlink leads: its address, or its action when it has none; null for neither. */
    public final String getTarget() {
        if (hyperlink == null) {
            return null;
        }
        Object target = hyperlink.getCustomObject();
        return target != null ? target.toString() : hyperlink.getAction();
    }

    /** The hyperlink's address as a URI, or null when it has none or it is no URI. */
    public final java.net.URI getUri() {
        Object target = hyperlink != null ? hyperlink.getCustomObject() : null;
        if (target instanceof java.net.URI) {
            return (java.net.URI) target;
        }
        try {
            return target != null ? new java.net.URI(target.toString()) : null;
        } catch (java.net.URISyntaxException e) {
            return null;
        }
    }

    @Override
    public Object clone() {
        ExternalHyperlinkObject copy = (ExternalHyperlinkObject) super.clone();
        if (hyperlink != null) {
            copy.hyperlink = (CTHyperlink) hyperlink.clone();
        }
        return copy;
    }
}
