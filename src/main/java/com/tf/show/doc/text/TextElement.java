/*
 * Holds one leaf of the element tree that TextDocument.build makes: the part of one run that lies
 * inside one paragraph, from start up to but not including end. When the run's attributes have no
 * resolve parent, build passes a copy that falls back to the paragraph's attributes. Every
 * AttributeSet method forwards to that set, so the element can stand in for its attributes.
 */
package com.tf.show.doc.text;

/**
 * A run of characters of a paragraph that share their attributes. Like the elements of a
 * styled document, the run is also the set of its attributes.
 */
public class TextElement implements Element, AttributeSet {

    private final TextDocument document;
    private final Element parent;
    /**
     * Fixed once built; any change to the document clears its cached root, so the next request
     * builds fresh elements rather than updating this one.
     */
    private final AttributeSet attributes;
    private final int start;
    private final int end;

    TextElement(TextDocument document, Element parent, AttributeSet attributes, int start, int end) {
        this.document = document;
        this.parent = parent;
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
        return "content";
    }

    @Override
    public AttributeSet getAttributes() {
        return attributes;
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
     * A leaf has no children, so no offset maps to an index; getElement likewise returns null for
     * any index.
     */
    @Override
    public int getElementIndex(int offset) {
        return -1;
    }

    @Override
    public int getElementCount() {
        return 0;
    }

    @Override
    public Element getElement(int index) {
        return null;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public String toString() {
        return "content[" + start + "," + end + "]" + attributes;
    }

    @Override
    public int getAttributeCount() {
        return attributes.getAttributeCount();
    }

    @Override
    public boolean isDefined(Object name) {
        return attributes.isDefined(name);
    }

    @Override
    public boolean isEqual(AttributeSet attr) {
        return attributes.isEqual(attr);
    }

    @Override
    public AttributeSet copyAttributes() {
        return attributes.copyAttributes();
    }

    @Override
    public Object getAttribute(Object key) {
        return attributes.getAttribute(key);
    }

    @Override
    public java.util.Enumeration<?> getAttributeNames() {
        return attributes.getAttributeNames();
    }

    @Override
    public boolean containsAttribute(Object name, Object value) {
        return attributes.containsAttribute(name, value);
    }

    /**
     * This is the paragraph's attributes when build set them as the fallback; otherwise it is the
     * run's own parent.
     */
    @Override
    public AttributeSet getResolveParent() {
        return attributes.getResolveParent();
    }
}
