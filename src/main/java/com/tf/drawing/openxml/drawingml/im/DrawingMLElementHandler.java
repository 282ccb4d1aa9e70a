package com.tf.drawing.openxml.drawingml.im;

import org.xml.sax.Attributes;

/**
 * Reads one element of DrawingML into a model object. The reader calls start with the element's
 * attributes, asks getNewHandler for a handler of each child element (a child nobody handles is
 * skipped with all it holds), and tells notifyElementEnd when a child handler is done.
 */
public abstract class DrawingMLElementHandler {

    /** The model object read. */
    protected Object object;

    private final DrawingMLImportContext context;
    private DrawingMLElementHandler parent;

    public DrawingMLElementHandler(DrawingMLImportContext context) {
        this.context = context;
    }

    public final DrawingMLImportContext getContext() {
        return context;
    }

    public Object getObject() {
        return object;
    }

    public final void setParent(DrawingMLElementHandler parent) {
        this.parent = parent;
    }

    public final DrawingMLElementHandler getParent() {
        return parent;
    }

    /** The element starts; attributes may be null for elements made up by a handler. */
    public void start(String tagName, Attributes attributes) {
    }

    /** The handler of a child element, or null to skip it. */
    public DrawingMLElementHandler getNewHandler(String localName) {
        return null;
    }

    /** A child element's handler is done. */
    public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
    }

    /** Text inside the element. */
    public void characters(char[] ch, int start, int length) {
    }

    /** The element ends. */
    public void end(String localName) {
    }

    /** An attribute as an Integer, or null when absent. */
    protected static Integer intAttribute(Attributes attributes, String name) {
        String v = attributes != null ? attributes.getValue(name) : null;
        return v != null ? Integer.valueOf(v.trim()) : null;
    }

    /** An attribute as a Long, or null when absent. */
    protected static Long longAttribute(Attributes attributes, String name) {
        String v = attributes != null ? attributes.getValue(name) : null;
        return v != null ? Long.valueOf(v.trim()) : null;
    }

    /** An xsd:boolean attribute ("1", "true"), or null when absent. */
    protected static Boolean booleanAttribute(Attributes attributes, String name) {
        String v = attributes != null ? attributes.getValue(name) : null;
        return v != null ? Boolean.valueOf(v.equals("1") || v.equals("true")) : null;
    }
}
