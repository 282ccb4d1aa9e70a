/*
 * Holds the bullet character as a String, null until set; the field cannot be named char, which is
 * a Java keyword.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextCharBullet: a bullet character.
 */
public class DrawingMLCTTextCharBullet extends DrawingMLObject {

    private String character = null;
    public String getChar() { return this.character; }
    public final void setChar(String character) { this.character = character; }
}
