package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PositionConstants;

/**
 * A place in the text of a shape: a caret, or a range from an anchor (where the selection
 * started) to a caret (where it ends now). Each end has an offset and a bias (the side of the
 * offset it leans to at a line end) and the line it is on once laid out.
 */
public class TextPosition {

    public int anchorOffset;
    public PositionConstants anchorBias;
    public int anchorLine;

    public int caretOffset;
    public PositionConstants caretBias;
    public int caretLine;

    /** The bias of the first and of the second end, as given. */
    public PositionConstants startBias;
    public PositionConstants endBias;

    public int extraFlags;
    public int mode;

    /** The caret as a single position: its offset, bias and line, and where it was found. */
    public int offset;
    public PositionConstants bias;
    public int line;
    public int index;
    public float x;
    public float y;

    /** A caret at the offset. */
    public TextPosition(int offset, PositionConstants bias) {
        this(offset, bias, offset, bias, 0, 0);
    }

    public TextPosition(int anchorOffset, PositionConstants anchorBias, int caretOffset,
            PositionConstants caretBias, int extraFlags, int mode) {
        this.anchorOffset = anchorOffset;
        this.anchorBias = anchorBias;
        this.caretOffset = caretOffset;
        this.caretBias = caretBias;
        this.startBias = anchorBias;
        this.endBias = caretBias;
        this.extraFlags = extraFlags;
        this.mode = mode;
        this.offset = caretOffset;
        this.bias = caretBias;
    }

    public final int getStart() {
        return Math.min(anchorOffset, caretOffset);
    }

    public final int getEnd() {
        return Math.max(anchorOffset, caretOffset);
    }

    public final boolean isCollapsed() {
        return anchorOffset == caretOffset;
    }

    public final boolean hasSelection() {
        return !isCollapsed();
    }

    /** Whether the position points at a character place (not before the text). */
    public final boolean isValid() {
        return offset >= 0 && anchorOffset >= 0;
    }

    /**
     * The position with both ends brought into the document (0 to its length), or null when there
     * is no document.
     */
    public final TextPosition getValidPosition(DefaultStyledDocument doc) {
        if (doc == null) {
            return null;
        }
        int length = doc.getLength();
        int a = Math.max(0, Math.min(anchorOffset, length));
        int c = Math.max(0, Math.min(caretOffset, length));
        TextPosition p = new TextPosition(a, anchorBias, c, caretBias, extraFlags, mode);
        p.anchorLine = anchorLine;
        p.caretLine = caretLine;
        p.line = line;
        p.x = x;
        p.y = y;
        return p;
    }

    /**
     * The word the caret is in, as a range from its start to its end (the caret itself when it is
     * not in a word), or null when the position is not in the document.
     */
    public final TextPosition resolve(DefaultStyledDocument doc) {
        TextPosition valid = getValidPosition(doc);
        if (valid == null) {
            return null;
        }
        String text = doc.getText();
        int start = valid.caretOffset;
        int end = valid.caretOffset;
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
            end++;
        }
        return new TextPosition(start, PositionConstants.START_BIAS, end, PositionConstants.END_BIAS, extraFlags, mode);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TextPosition)) {
            return false;
        }
        TextPosition p = (TextPosition) o;
        return p.anchorOffset == anchorOffset && p.caretOffset == caretOffset
                && p.anchorBias == anchorBias && p.caretBias == caretBias;
    }

    @Override
    public int hashCode() {
        return anchorOffset * 31 + caretOffset;
    }

    @Override
    public String toString() {
        return "TextPosition[" + anchorOffset + "," + caretOffset + "]";
    }
}
