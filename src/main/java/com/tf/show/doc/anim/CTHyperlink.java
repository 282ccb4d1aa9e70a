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

    public final String getInvalidURL() {
        return getStringAttribute("invalidUrl");
    }

    public final String getTargetFrame() {
        return getStringAttribute("tgtFrame");
    }

    public final Boolean getAddToHistory() {
        return getBooleanAttribute("history");
    }

    public final Boolean getHighlightClick() {
        return getBooleanAttribute("highlightClick");
    }

    public final Boolean getEndSounds() {
        return getBooleanAttribute("endSnd");
    }

    /** The sound played when the link is clicked (a:snd), or null. */
    public final CTEmbeddedWAVAudioFile getHyperlinkSound() {
        DocElement sound = getChildNode("snd");
        return sound instanceof CTEmbeddedWAVAudioFile ? (CTEmbeddedWAVAudioFile) sound : null;
    }
}
