package com.tf.show.doc.text;

import com.tf.drawing.MSOColor;

/**
 * Helpers of the binary writer on texts and their colours.
 */
public final class ShowTextUtils {

    private ShowTextUtils() {
    }

    /** Whether the colour is one of the colour scheme's (and so depends on the slide). */
    public static boolean isSchemeColor(MSOColor color) {
        return color != null && color.isSchemeColor();
    }

    /**
     * Readies a text copied out of its shape for writing on its own: every paragraph gets
     * attributes of its own (those of the style it followed), so it keeps its look without the
     * style it was linked to.
     */
    public static void prepare(DefaultStyledDocument doc) {
        java.util.List<AttributeSet> paragraphs = doc.getParagraphAttributes();
        for (int i = 0; i < paragraphs.size(); i++) {
            AttributeSet a = paragraphs.get(i);
            if (a != null && a.getResolveParent() != null) {
                SimpleAttributeSet2 flat = new SimpleAttributeSet2();
                copyResolved(a, flat);
                doc.setParagraphResolveParent(i, null);
                Element para = doc.getDefaultRootElement().getElement(i);
                doc.setParagraphAttributes(para.getStartOffset(), Math.max(1, para.getEndOffset() - para.getStartOffset()), flat, false);
            }
        }
    }

    private static void copyResolved(AttributeSet a, SimpleAttributeSet2 into) {
        AttributeSet parent = a.getResolveParent();
        if (parent != null) {
            copyResolved(parent, into);
        }
        into.addAttributes(a);
        into.removeAttribute(AttributeSet.ResolveAttribute);
    }
}
