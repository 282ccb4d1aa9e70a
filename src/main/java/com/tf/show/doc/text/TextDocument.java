package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The text of a shape or of notes: characters in paragraphs, each paragraph with its own
 * attributes (alignment, level, bullet), each run of characters with its own (font, size,
 * bold...). Paragraphs end with '\n'; the document always ends with one paragraph mark that
 * {@link #getLength()} does not count.
 */
public class TextDocument implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The characters, the final paragraph mark included. */
    private StringBuilder content = new StringBuilder("\n");

    /** The runs, covering content in order. */
    private ArrayList<Run> runs = new ArrayList<Run>();

    /** The attributes of each paragraph, in order. */
    private ArrayList<MutableAttributeSet> paragraphs = new ArrayList<MutableAttributeSet>();

    private transient ParagraphElement root;

    private static final class Run implements Serializable {
        private static final long serialVersionUID = 1L;
        int length;
        AttributeSet attributes;

        Run(int length, AttributeSet attributes) {
            this.length = length;
            this.attributes = attributes;
        }
    }

    public TextDocument() {
        runs.add(new Run(1, new SimpleAttributeSet2()));
        paragraphs.add(new SimpleAttributeSet2());
    }

    /** Returns the number of characters, the final paragraph mark not counted. */
    public int getLength() {
        return content.length() - 1;
    }

    public String getText(int offset, int length) throws BadLocationException {
        if (offset < 0 || length < 0 || offset + length > content.length()) {
            throw new BadLocationException("Invalid range", offset);
        }
        return content.substring(offset, offset + length);
    }

    /** Returns all the text, without the final paragraph mark. */
    public String getText() {
        return content.substring(0, content.length() - 1);
    }

    /**
     * Inserts text with the given character attributes; with null attributes the text takes
     * those of the character before it. Each '\n' starts a new paragraph with the attributes of
     * the paragraph it splits.
     */
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (offset < 0 || offset > getLength()) {
            throw new BadLocationException("Invalid insert", offset);
        }
        if (str == null || str.length() == 0) {
            return;
        }
        AttributeSet attrs = a != null ? new SimpleAttributeSet2(a)
                : runAt(offset > 0 ? offset - 1 : 0).attributes;
        int para = paragraphIndex(offset);
        content.insert(offset, str);
        insertRun(offset, str.length(), attrs);
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\n') {
                MutableAttributeSet copy = new SimpleAttributeSet2(paragraphs.get(para));
                paragraphs.add(para + 1, copy);
                para++;
            }
        }
        root = null;
    }

    /**
     * Removes characters; each removed paragraph mark joins the next paragraph to the one
     * before it.
     */
    public void remove(int offset, int length) throws BadLocationException {
        if (offset < 0 || length < 0 || offset + length > getLength()) {
            throw new BadLocationException("Invalid remove", offset);
        }
        if (length == 0) {
            return;
        }
        int para = paragraphIndex(offset);
        for (int i = offset; i < offset + length; i++) {
            if (content.charAt(i) == '\n') {
                paragraphs.remove(para + 1);
            }
        }
        content.delete(offset, offset + length);
        int pos = 0;
        int remaining = length;
        for (int i = 0; i < runs.size() && remaining > 0;) {
            Run r = runs.get(i);
            int rStart = pos;
            int rEnd = pos + r.length;
            int cutStart = Math.max(offset, rStart);
            int cutEnd = Math.min(offset + remaining, rEnd);
            if (cutStart < cutEnd) {
                int cut = cutEnd - cutStart;
                r.length -= cut;
                remaining -= cut;
                if (r.length == 0) {
                    runs.remove(i);
                    continue;
                }
            }
            pos += r.length;
            i++;
        }
        mergeRuns();
        root = null;
    }

    /**
     * Sets attributes on a range of characters; replace drops the attributes they had first.
     */
    public void setCharacterAttributes(int offset, int length, AttributeSet s, boolean replace) {
        if (length <= 0) {
            return;
        }
        splitAt(offset);
        splitAt(offset + length);
        int pos = 0;
        for (Run r : runs) {
            if (pos >= offset && pos < offset + length) {
                SimpleAttributeSet2 attrs = replace ? new SimpleAttributeSet2() : new SimpleAttributeSet2(r.attributes);
                attrs.addAttributes(s);
                r.attributes = attrs;
            }
            pos += r.length;
        }
        mergeRuns();
        root = null;
    }

    /**
     * Sets attributes on the paragraphs that a range of characters touches.
     */
    public void setParagraphAttributes(int offset, int length, AttributeSet s, boolean replace) {
        int first = paragraphIndex(offset);
        int last = paragraphIndex(Math.max(offset, offset + length - 1));
        for (int i = first; i <= last; i++) {
            MutableAttributeSet attrs = paragraphs.get(i);
            if (replace) {
                attrs = new SimpleAttributeSet2();
                paragraphs.set(i, attrs);
            }
            attrs.addAttributes(s);
        }
        root = null;
    }

    public int getParagraphCount() {
        return paragraphs.size();
    }

    /** Returns the root element, whose children are the paragraphs. */
    public Element getDefaultRootElement() {
        if (root == null) {
            root = build();
        }
        return root;
    }

    public Element getParagraphElement(int offset) {
        Element r = getDefaultRootElement();
        return r.getElement(r.getElementIndex(offset));
    }

    public Element getCharacterElement(int offset) {
        Element p = getParagraphElement(offset);
        return p.getElement(p.getElementIndex(offset));
    }

    private ParagraphElement build() {
        ParagraphElement r = new ParagraphElement(this, null, "section", new SimpleAttributeSet2(), 0, content.length());
        int paraStart = 0;
        int runIndex = 0;
        int runStart = 0;
        for (int p = 0; p < paragraphs.size(); p++) {
            int paraEnd = content.indexOf("\n", paraStart) + 1;
            ParagraphElement pe = new ParagraphElement(this, r, "paragraph", paragraphs.get(p), paraStart, paraEnd);
            while (runIndex < runs.size()) {
                Run run = runs.get(runIndex);
                int runEnd = runStart + run.length;
                int s = Math.max(runStart, paraStart);
                int e = Math.min(runEnd, paraEnd);
                if (s < e) {
                    // a run falls back to its paragraph (and so to the paragraph's style)
                    AttributeSet attrs = run.attributes;
                    if (attrs.getResolveParent() == null) {
                        SimpleAttributeSet2 view = new SimpleAttributeSet2(attrs);
                        view.setResolveParent(paragraphs.get(p));
                        attrs = view;
                    }
                    pe.children.add(new TextElement(this, pe, attrs, s, e));
                }
                if (runEnd <= paraEnd) {
                    runStart = runEnd;
                    runIndex++;
                } else {
                    break;
                }
            }
            r.children.add(pe);
            paraStart = paraEnd;
        }
        return r;
    }

    private int paragraphIndex(int offset) {
        int para = 0;
        for (int i = 0; i < offset && i < content.length(); i++) {
            if (content.charAt(i) == '\n') {
                para++;
            }
        }
        return Math.min(para, paragraphs.size() - 1);
    }

    private Run runAt(int offset) {
        int pos = 0;
        for (Run r : runs) {
            if (offset < pos + r.length) {
                return r;
            }
            pos += r.length;
        }
        return runs.get(runs.size() - 1);
    }

    private void insertRun(int offset, int length, AttributeSet attrs) {
        splitAt(offset);
        int pos = 0;
        int i = 0;
        while (i < runs.size() && pos < offset) {
            pos += runs.get(i).length;
            i++;
        }
        runs.add(i, new Run(length, attrs));
        mergeRuns();
    }

    private void splitAt(int offset) {
        int pos = 0;
        for (int i = 0; i < runs.size(); i++) {
            Run r = runs.get(i);
            if (offset > pos && offset < pos + r.length) {
                Run tail = new Run(pos + r.length - offset, r.attributes);
                r.length = offset - pos;
                runs.add(i + 1, tail);
                return;
            }
            pos += r.length;
        }
    }

    private void mergeRuns() {
        for (int i = runs.size() - 1; i > 0; i--) {
            Run a = runs.get(i - 1);
            Run b = runs.get(i);
            if (a.attributes == b.attributes || a.attributes.isEqual(b.attributes)) {
                a.length += b.length;
                runs.remove(i);
            }
        }
    }

    /**
     * Returns the attributes of each paragraph, in order.
     */
    public List<AttributeSet> getParagraphAttributes() {
        return new ArrayList<AttributeSet>(paragraphs);
    }

    /**
     * Makes the paragraph fall back to the given style for the attributes it does not set.
     */
    public void setParagraphResolveParent(int paragraph, AttributeSet parent) {
        paragraphs.get(paragraph).setResolveParent(parent);
        root = null;
    }

    /**
     * Returns a copy with the same text, runs and paragraph attributes.
     */
    public TextDocument copyInto(TextDocument copy) {
        copy.content = new StringBuilder(content);
        copy.runs = new ArrayList<Run>();
        for (Run r : runs) {
            copy.runs.add(new Run(r.length, r.attributes));
        }
        copy.paragraphs = new ArrayList<MutableAttributeSet>();
        for (MutableAttributeSet p : paragraphs) {
            copy.paragraphs.add(new SimpleAttributeSet2(p));
        }
        copy.root = null;
        return copy;
    }
}
