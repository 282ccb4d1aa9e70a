package com.tf.thinkdroid.show.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.TextAttributes;

/**
 * Reads the format at the caret of a text view: that of the characters the caret sits after
 * (those the next typed characters take), and the alignment of its paragraph.
 */
public final class TextSelectionUtils {

    private TextSelectionUtils() {
    }

    /** The run of characters the caret sits after (the first run at the start of the text). */
    public static Element getCharacterElement(SelectableRootView root) {
        DefaultStyledDocument doc = root.getDocument();
        int caret = root.getSelectionModel().getPosition().caretOffset;
        return doc.getCharacterElement(Math.max(0, caret - 1));
    }

    private static AttributeSet attributes(SelectableRootView root) {
        return getCharacterElement(root).getAttributes();
    }

    /** The alignment of the caret's paragraph (0 left, 1 centre, 2 right...). */
    public static int getAlignment(SelectableRootView root) {
        DefaultStyledDocument doc = root.getDocument();
        int caret = root.getSelectionModel().getPosition().caretOffset;
        return TextAttributes.getAlignment(doc.getParagraphElement(caret).getAttributes());
    }

    public static float getFontSize(SelectableRootView root) {
        return TextAttributes.getFontSize(attributes(root));
    }

    public static String getFontName(SelectableRootView root) {
        return TextAttributes.getFontName(attributes(root));
    }

    /** The RGB colour of the text at the caret; black when the text sets none. */
    public static int getColor(SelectableRootView root, IShape shape) {
        Integer color = TextAttributes.getColor(attributes(root));
        return color != null ? color.intValue() : 0;
    }

    public static boolean isBold(SelectableRootView root) {
        return TextAttributes.isBold(attributes(root));
    }

    public static boolean isItalic(SelectableRootView root) {
        return TextAttributes.isItalic(attributes(root));
    }

    public static boolean isUnderline(SelectableRootView root) {
        return TextAttributes.isUnderline(attributes(root));
    }

    public static boolean isStrikeout(SelectableRootView root) {
        return TextAttributes.isStrike(attributes(root));
    }
}
