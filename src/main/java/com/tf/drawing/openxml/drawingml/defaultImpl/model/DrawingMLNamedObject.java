package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * A markup object together with the name of the element holding it (a colour transform like
 * "lumMod" and its value).
 */
public class DrawingMLNamedObject extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Object value;

    public DrawingMLNamedObject(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final Object getValue() {
        return value;
    }
}
