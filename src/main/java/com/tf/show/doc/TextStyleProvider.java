package com.tf.show.doc;

import com.tf.show.doc.text.TextStyle;

/**
 * Gives the text style of a text type at an outline level (a master's, or the document's).
 */
public interface TextStyleProvider {

    /**
     * Returns the style, creating it from the given one when it does not exist yet.
     */
    TextStyle getTextStyle(int type, int level, TextStyle defaultStyle);

    /**
     * Returns the style, or null when it does not exist.
     */
    TextStyle getTextStyle(int type, int level);
}
