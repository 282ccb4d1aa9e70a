/*
 * Holds one branch node of a text document's element tree: a named node with start and end offsets
 * and attributes that are fixed in the constructor, plus a list of child elements. Code in this
 * package fills the list directly through the package-private children field. Because the offsets
 * are final, they stay exactly as they were when the node was built. Child lookups walk the list
 * in order, so a lookup costs time in proportion to the number of children.
 */
package com.tf.show.doc.text;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with children: a paragraph (whose children are its runs) or the root of a
 * document (whose children are its paragraphs).
 */
public class ParagraphElement implements Element {

    private final TextDocument document;
    private final Element parent;
    private final String name;
    private final AttributeSet attributes;
    /**
     * Package-private so the code building the tree can add children directly; getElementIndex
     * expects them in order of offset.
     */
    final List<Element> children = new ArrayList<Element>();
    private final int start;
    private final int end;

    ParagraphElement(TextDocument document, Element parent, String name, AttributeSet attributes, int start, int end) {
        this.document = document;
        this.parent = parent;
        this.name = name;
        this.attributes = attributes;
        this.start = start;
        this.end = end;
    }

    @Override
    public TextDocument getDocument() {
        return document;
    }

    @Override
    public Element getParentElement() {
        return parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AttributeSet getAttributes() {
        return attributes;
    }

    /** The paragraph's outline level, 0 for the first. */
    public int getIndentLevel() {
        return TextAttributes.getLevel(getAttributes());
    }

    @Override
    public int getStartOffset() {
        return start;
    }

    @Override
    public int getEndOffset() {
        return end;
    }

    /**
     * Returns the first child whose exclusive end lies past the offset. For example, with children
     * ending at 5 and 9, offset 4 gives 0, offset 5 gives 1, and offset 20 falls off the loop and
     * gives the last child, 1. With no children it returns -1, not an index.
     */
    @Override
    public int getElementIndex(int offset) {
        int n = children.size();
        if (n == 0) {
            return -1;
        }
        for (int i = 0; i < n; i++) {
            if (offset < children.get(i).getEndOffset()) {
                return i;
            }
        }
        return n - 1;
    }

    @Override
    public int getElementCount() {
        return children.size();
    }

    @Override
    public Element getElement(int index) {
        // An index out of range gives null rather than an exception.
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public String toString() {
        return name + "[" + start + "," + end + "]" + attributes;
    }
}
