package com.tf.show.doc.anim;

public class CTHyperlink extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTHyperlink(String name) {
        super(name);
    }
}
