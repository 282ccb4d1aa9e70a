package com.tf.show.doc.anim;

/**
 * The build list of a slide (p:bldLst): how shapes and paragraphs are built.
 */
public class CTBuildList extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTBuildList(String name) {
        super(name);
    }
}
