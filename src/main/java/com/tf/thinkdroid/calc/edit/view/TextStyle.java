/*
 * Pairs a text string with a byte style value, both mutable fields.
 */
package com.tf.thinkdroid.calc.edit.view;

final class TextStyle {
    String text;
    byte style;

    public TextStyle(String text, byte style) {
        this.text = text;
        this.style = style;
    }
}
