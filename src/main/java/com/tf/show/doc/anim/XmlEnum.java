package com.tf.show.doc.anim;

/**
 * An enumeration whose constants stand for the tokens of a simple type of a presentation part.
 */
public interface XmlEnum {
    String getXmlValue();
}
