package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.SimpleStringValue;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.SimpleTextValue;

import java.io.IOException;
import java.io.Writer;

/**
 * The common class which is base of exporting SE object.
 */
public abstract class XmlExporter {

    /**
     * The exported object.
     */
    private Object object = null;

    /**
     * The element name.
     */
    protected String tagName = null;

    /**
     * The namespace.
     */
    protected String namespace = null;

    /**
     * The public constructor to instantize it.
     * 
     * @param object the object to export
     */
    public XmlExporter(Object object) {

        // Set only here and there is no setter, so an exporter always exports the object it was
        // built with.
        this.object = object;
    }

    public Object getObject() {

        return object;
    }

    public String getTagName() {

        return tagName;
    }

    /**
     * Null unless a subclass assigns the protected field; this class never sets it.
     */
    public String getNamespace() {

        return namespace;
    }

    /**
     * The abstract method to export it.
     * 
     * @param writer
     */
    public abstract void export(Writer writer);

    /**
     * The method to export the contents.
     * 
     * @param writer
     */
    protected void exportContents(Writer writer) {

    }

    /**
     * The method to export the content, escaped for XML.
     * 
     * @param writer
     */
    protected void exportContent(Writer writer, String content) {

        try {
            // An IOException is logged and swallowed, so export keeps going and the caller never
            // sees the failure. Null content throws NullPointerException from toXMLString.
            writer.write(toXMLString(content));
        } catch (IOException e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
    }

    /**
     * The method to export the content.
     * 
     * @param writer
     */
    protected void exportContent(Writer writer, Integer content) {

        try {
            // Written with toString and no escaping, which is enough for digits and a minus sign.
            // Null content throws NullPointerException, as in the Long overload.
            writer.write(content.toString());
        } catch (IOException e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
    }

    /**
     * The method to export the content.
     * 
     * @param writer
     */
    protected void exportContent(Writer writer, Long content) {

        try {
            writer.write(content.toString());
        } catch (IOException e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
    }

    /**
     * The method to export the content.
     * 
     * @param writer
     */
    protected void exportContent(Writer writer, Enum content) {

        try {
            // The output is the enum's toString, written unescaped.
            writer.write(content.toString());
        } catch (IOException e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
    }

    /**
     * The method to export the content.
     * 
     * @param writer
     */
    protected void exportContent(Writer writer, HexBinary hb) {

        try {
            // HexBinary and the simple value types below are written as is, without escaping.
            writer.write(hb.getValue());
        } catch (IOException e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
    }
    
    /**
     * The method to export the content.
     * 
     * @param writer
     */
    protected void exportContent(Writer writer, SimpleStringValue hb) {

        try {
            writer.write(hb.value);
        } catch (IOException e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
    }
    
    /**
     * The method to export the content.
     * 
     * @param writer
     */
    protected void exportContent(Writer writer, SimpleTextValue hb) {

        try {
            writer.write(hb.value);
        } catch (IOException e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
    }

    /**
     * The method to convert to XML string.
     * 
     * @param value
     * @return the value with XML special characters escaped
     */
    protected String toXMLString(String value) {

        // Escapes the five XML predefined entities. Because quotes are escaped too, the result can
        // sit inside either quote style. Example: a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
        // All other characters, control characters included, pass through unchanged, and null
        // throws NullPointerException.
        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < value.length(); i++) {
            final char ch = value.charAt(i);
            if (ch == '<') {
                buff.append("&lt;");
            } else if (ch == '>') {
                buff.append("&gt;");
            } else if (ch == '&') {
                buff.append("&amp;");
            } else if (ch == '"') {
                buff.append("&quot;");
            } else if (ch == '\'') {
                buff.append("&apos;");
            } else {
                buff.append(ch);
            }
        }

        return buff.toString();
    }

}
