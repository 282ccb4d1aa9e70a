package com.tf.show.doc.anim;

/**
 * The values an animation passes through (p:tavLst).
 */
public class CTTLTimeAnimateValueList extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLTimeAnimateValueList(String name) {
        super(name);
    }
}
