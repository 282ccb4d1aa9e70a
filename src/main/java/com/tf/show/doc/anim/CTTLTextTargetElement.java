package com.tf.show.doc.anim;

/**
 * The text of a shape as target (p:txEl): a range of paragraphs or characters.
 */
public class CTTLTextTargetElement extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLTextTargetElement(String name) {
        super(name);
    }

    public final CTIndexRange getParagraphRange() {
        return (CTIndexRange) getChildNode("pRg");
    }

    public final void setParagraphRange(CTIndexRange node) {
        setChildNode("pRg", node);
    }

    public final CTIndexRange getCharacterRange() {
        return (CTIndexRange) getChildNode("charRg");
    }

    public final void setCharacterRange(CTIndexRange node) {
        setChildNode("charRg", node);
    }
}
