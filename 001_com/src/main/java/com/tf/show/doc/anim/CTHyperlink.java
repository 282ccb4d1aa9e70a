package com.tf.show.doc.anim;

/**
 * A hyperlink (a:hlinkClick, a:hlinkHover): its attributes (r:id, action, tooltip...) as read;
 * the target it resolves to (a URI, or a slide) is kept as its custom object.
 */
public class CTHyperlink extends CustomElement {
    private static final long serialVersionUID = 1L;

    public CTHyperlink(String name) {
        super(name);
    }

    public final String getAction() {
        return getStringAttribute("action");
    }

    public final void setAction(String action) {
        setAttributeValue("action", action);
    }

    public final String getTooltip() {
        return getStringAttribute("tooltip");
    }

    public final void setTooltip(String tooltip) {
        setAttributeValue("tooltip", tooltip);
    }
}
