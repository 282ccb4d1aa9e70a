package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * A place the searched text was found: the slide (its id), the shape (its id), the text it is
 * in and the range of the match in that text.
 */
public final class SearchMatch {
    public final int slideId;
    public final long shapeId;
    public final DefaultStyledDocument selection;
    public final int startOffset;
    public final int endOffset;

    public SearchMatch(int slideId, long shapeId, DefaultStyledDocument selection, int startOffset, int endOffset) {
        this.slideId = slideId;
        this.shapeId = shapeId;
        this.selection = selection;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public String toString() {
        return "SearchMatch[slide " + slideId + ", shape " + shapeId + ", " + startOffset + "-" + endOffset + "]";
    }
}
