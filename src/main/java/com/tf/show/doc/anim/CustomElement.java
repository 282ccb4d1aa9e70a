package com.tf.show.doc.anim;

/**
 * An element whose content the model holds as an object of its own: a color (an MSOColor) for
 * p:clrVal, p:to and p:from of a color animation, the sound of a sound target, a boolean value.
 */
public class CustomElement extends DocElement {
    private static final long serialVersionUID = 1L;

    /** The object the element stands for. */
    public Object custom;

    public CustomElement(String name) {
        super(name);
    }

    public final Object getCustomObject() {
        return custom;
    }

    public final void setCustomObject(Object custom) {
        this.custom = custom;
    }
}
