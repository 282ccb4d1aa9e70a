/*
 * Holds one animation value as a named child node, with one accessor pair for each kind: boolVal,
 * intVal, fltVal, strVal and clrVal. Integer, float and string values use their own element
 * classes, while boolean and color values come back as untyped CustomElement nodes.
 */
package com.tf.show.doc.anim;

/**
 * A value of an animation (p:to, p:val): a boolean, integer, float, string or color.
 */
public class CTTLAnimVariant extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimVariant(String name) {
        super(name);
    }

    /**
     * Casts whatever child is stored under "boolVal"; unlike the integer, float and string kinds,
     * it has no element class of its own.
     */
    public final CustomElement getBooleanValue() {
        return (CustomElement) getChildNode("boolVal");
    }

    public final void setBooleanValue(CustomElement node) {
        setChildNode("boolVal", node);
    }

    public final CTTLAnimVariantIntegerVal getIntegerValue() {
        return (CTTLAnimVariantIntegerVal) getChildNode("intVal");
    }

    public final void setIntegerValue(CTTLAnimVariantIntegerVal node) {
        setChildNode("intVal", node);
    }

    public final CTTLAnimVariantFloatVal getFloatValue() {
        return (CTTLAnimVariantFloatVal) getChildNode("fltVal");
    }

    public final void setFloatValue(CTTLAnimVariantFloatVal node) {
        setChildNode("fltVal", node);
    }

    public final CTTLAnimVariantStringVal getStringValue() {
        return (CTTLAnimVariantStringVal) getChildNode("strVal");
    }

    public final void setStringValue(CTTLAnimVariantStringVal node) {
        setChildNode("strVal", node);
    }

    public final CustomElement getColorValue() {
        return (CustomElement) getChildNode("clrVal");
    }

    public final void setColorValue(CustomElement node) {
        setChildNode("clrVal", node);
    }
}
