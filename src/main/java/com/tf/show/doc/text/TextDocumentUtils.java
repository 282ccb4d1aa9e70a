package com.tf.show.doc.text;

import com.tf.drawing.IClientTextbox;
import com.tf.drawing.IShape;
import com.tf.show.doc.TextStyleProvider;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;

/**
 * Reads and changes the text of shapes without the checks of the document's own methods: a
 * range outside the text is brought into it.
 */
public final class TextDocumentUtils {

    private TextDocumentUtils() {
    }

    /** The text of the shape, or null when it has no text box. */
    public static DefaultStyledDocument getDocument(IShape shape) {
        IClientTextbox box = shape != null ? shape.getClientTextbox() : null;
        return box instanceof ShowClientTextbox ? ((ShowClientTextbox) box).getDocument() : null;
    }

    /** The text a shape's text takes its styles from when restored from the shape (its own). */
    public static DefaultStyledDocument getTextSource(IShape shape) {
        return getDocument(shape);
    }

    /** The characters from offset, length of them, within the text ("" for none). */
    public static String getText(TextDocument doc, int offset, int length) {
        int start = Math.max(0, Math.min(offset, doc.getLength()));
        int end = Math.max(start, Math.min(offset + length, doc.getLength()));
        try {
            return doc.getText(start, end - start);
        } catch (BadLocationException e) {
            return "";
        }
    }

    public static void remove(TextDocument doc, int offset, int length) {
        int start = Math.max(0, Math.min(offset, doc.getLength()));
        int end = Math.max(start, Math.min(offset + length, doc.getLength()));
        try {
            doc.remove(start, end - start);
        } catch (BadLocationException e) {
            // the range was brought into the text
        }
    }

    public static void insertString(TextDocument doc, int offset, String str, AttributeSet a) {
        try {
            doc.insertString(Math.max(0, Math.min(offset, doc.getLength())), str, a);
        } catch (BadLocationException e) {
            // the offset was brought into the text
        }
    }

    /**
     * Puts the shape's text back to the styles of its source: the text of the shape it follows
     * (on the master), or the presentation's styles for the shape's kind of text. With clear,
     * the text's own formatting goes (each paragraph keeps its level); the extra attributes,
     * when given, are then set on all the characters.
     */
    public static void restoreText(IShape shape, Object source, AttributeSet extra, boolean clear) {
        DefaultStyledDocument doc = getDocument(shape);
        if (doc == null) {
            return;
        }
        int length = doc.getLength() + 1;
        if (clear) {
            java.util.List<AttributeSet> paras = doc.getParagraphAttributes();
            doc.setCharacterAttributes(0, length, SimpleAttributeSet.EMPTY, true);
            for (int p = 0; p < paras.size(); p++) {
                SimpleAttributeSet2 kept = new SimpleAttributeSet2();
                Object level = paras.get(p).getAttribute(TextAttributes.LEVEL);
                if (level != null) {
                    kept.addAttribute(TextAttributes.LEVEL, level);
                }
                Element para = doc.getDefaultRootElement().getElement(p);
                doc.setParagraphAttributes(para.getStartOffset(), 1, kept, true);
            }
        }
        int textType = shape.getClientTextbox() instanceof ShowClientTextbox
                ? ((ShowClientTextbox) shape.getClientTextbox()).getTextType() : TextStyleIndex.OTHER;
        java.util.List<AttributeSet> paras = doc.getParagraphAttributes();
        for (int p = 0; p < paras.size(); p++) {
            int level = TextAttributes.getLevel(paras.get(p));
            AttributeSet parent = null;
            if (source instanceof DefaultStyledDocument) {
                DefaultStyledDocument src = (DefaultStyledDocument) source;
                java.util.List<AttributeSet> srcParas = src.getParagraphAttributes();
                for (AttributeSet sp : srcParas) {
                    if (TextAttributes.getLevel(sp) == level) {
                        parent = sp;
                        break;
                    }
                }
                if (parent == null && !srcParas.isEmpty()) {
                    parent = srcParas.get(0);
                }
            } else if (source instanceof TextStyleProvider) {
                parent = ((TextStyleProvider) source).getTextStyle(textType, Math.max(0, level));
            }
            if (parent != paras.get(p)) {
                doc.setParagraphResolveParent(p, parent);
            }
        }
        if (extra != null) {
            doc.setCharacterAttributes(0, length, extra, false);
        }
    }
}
