package com.tf.show.doc.anim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the animation and transition trees of a slide, shaped like the element of the part
 * it is read from: a local name, typed attributes, child nodes in document order and text.
 * Subclasses add typed access to the attributes and children their element carries.
 */
public class DocElement implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String name;
    private ArrayList<DocAttribute> attributes = new ArrayList<DocAttribute>();
    private ArrayList<DocElement> children = new ArrayList<DocElement>();
    private String textContent;

    public DocElement(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final List<DocElement> getChildNodes() {
        return children;
    }

    /**
     * Returns the children with the given name, in document order.
     */
    public final List<DocElement> getChildNodes(String childName) {
        List<DocElement> list = new ArrayList<DocElement>();
        for (DocElement child : children) {
            if (childName.equals(child.getName())) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * Returns the first child with the given name, or null.
     */
    public final DocElement getChildNode(String childName) {
        for (DocElement child : children) {
            if (childName.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    public final void appendChildNode(DocElement child) {
        if (child != null) {
            children.add(child);
        }
    }

    public final void removeChildNode(DocElement child) {
        children.remove(child);
    }

    /**
     * Replaces the first child named childName with node, keeping its place; appends node when
     * there is none, and only removes the old child when node is null.
     */
    public final void setChildNode(String childName, DocElement node) {
        for (int i = 0; i < children.size(); i++) {
            if (childName.equals(children.get(i).getName())) {
                if (node == null) {
                    children.remove(i);
                } else {
                    children.set(i, node);
                }
                return;
            }
        }
        if (node != null) {
            children.add(node);
        }
    }

    public final List<DocAttribute> getAttributes() {
        return attributes;
    }

    public final DocAttribute getAttribute(String attrName) {
        for (DocAttribute attr : attributes) {
            if (attrName.equals(attr.getName())) {
                return attr;
            }
        }
        return null;
    }

    public final Object getAttributeValue(String attrName) {
        DocAttribute attr = getAttribute(attrName);
        return attr != null ? attr.getValue() : null;
    }

    /**
     * Sets an attribute; a null value removes it.
     */
    public final void setAttributeValue(String attrName, Object value) {
        for (Iterator<DocAttribute> it = attributes.iterator(); it.hasNext();) {
            DocAttribute attr = it.next();
            if (attrName.equals(attr.getName())) {
                if (value == null) {
                    it.remove();
                } else {
                    attr.setValue(value);
                }
                return;
            }
        }
        if (value != null) {
            attributes.add(new DocAttribute(attrName, value));
        }
    }

    public final String getTextContent() {
        return textContent;
    }

    public final void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    /**
     * Turns the text of an attribute read from a part into its typed value. Subclasses give the
     * types of the attributes of their element; the rest stay text.
     */
    public Object parseAttributeValue(String attrName, String text) {
        return text;
    }

    protected final Long getLongAttribute(String attrName) {
        Object v = getAttributeValue(attrName);
        if (v == null) {
            return null;
        }
        return v instanceof Number ? Long.valueOf(((Number) v).longValue()) : Long.valueOf(v.toString());
    }

    protected final Integer getIntAttribute(String attrName) {
        Object v = getAttributeValue(attrName);
        if (v == null) {
            return null;
        }
        return v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : Integer.valueOf(v.toString());
    }

    protected final Boolean getBooleanAttribute(String attrName) {
        Object v = getAttributeValue(attrName);
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        return Boolean.valueOf(parseBoolean(v.toString()));
    }

    protected final String getStringAttribute(String attrName) {
        Object v = getAttributeValue(attrName);
        return v != null ? v.toString() : null;
    }

    static boolean parseBoolean(String text) {
        return "1".equals(text) || "true".equalsIgnoreCase(text) || "on".equalsIgnoreCase(text);
    }

    @Override
    public Object clone() {
        try {
            DocElement copy = (DocElement) super.clone();
            copy.attributes = new ArrayList<DocAttribute>();
            for (DocAttribute attr : attributes) {
                copy.attributes.add((DocAttribute) attr.clone());
            }
            copy.children = new ArrayList<DocElement>();
            for (DocElement child : children) {
                copy.children.add((DocElement) child.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
