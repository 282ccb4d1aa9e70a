package com.tf.show.util;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;

/**
 * Text of the presentation where East Asian (CJK) script matters: new text documents for shapes,
 * the script of a character and pasting text with its attributes.
 */
public final class CjkUtils {

    private CjkUtils() {
    }

    /**
     * A new, empty text document for a shape of the document; with defaults, its paragraph
     * takes the document's default text attributes.
     */
    public static DefaultStyledDocument createDocument(ShowDoc doc, boolean withDefaults) {
        DefaultStyledDocument text = new DefaultStyledDocument();
        if (withDefaults && doc != null && doc.getDefaultTextAttrs() != null) {
            text.setParagraphAttributes(0, 0, doc.getDefaultTextAttrs(), false);
        }
        return text;
    }

    /** Whether the character is of an East Asian script (Han, kana, Hangul, their punctuation). */
    public static boolean isCjk(char ch) {
        Character.UnicodeScript script = Character.UnicodeScript.of(ch);
        switch (script) {
        case HAN:
        case HIRAGANA:
        case KATAKANA:
        case HANGUL:
        case BOPOMOFO:
            return true;
        default:
            Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
            return block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
        }
    }

    /**
     * Inserts the text of source into target at the offset, each run with its own character
     * attributes.
     */
    public static void insertDocument(DefaultStyledDocument target, DefaultStyledDocument source, int offset) {
        int length = source.getLength();
        int pos = 0;
        try {
            while (pos < length) {
                Element run = source.getCharacterElement(pos);
                int end = Math.min(Math.max(run.getEndOffset(), pos + 1), length);
                target.insertString(offset + pos, source.getText(pos, end - pos), run.getAttributes());
                pos = end;
            }
        } catch (BadLocationException e) {
            throw new IllegalArgumentException("offset " + offset + " is outside the text", e);
        }
    }
}
