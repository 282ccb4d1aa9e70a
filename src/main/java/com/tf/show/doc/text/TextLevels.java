package com.tf.show.doc.text;

/**
 * Maps the text layout of a shape (see {@link com.tf.show.util.ShowShapeUtil#getLayoutType}) to
 * the text type whose outline levels style its text (see {@link TextStyleIndex}).
 */
public final class TextLevels {

    private TextLevels() {
    }

    /**
     * @param layout 1 title, 2 body, 3 free text, 4 notes, 5 other placeholder
     * @return the text type of the layout
     */
    public static int forLayout(int layout) {
        switch (layout) {
        case 1:
            return TextStyleIndex.TITLE;
        case 2:
            return TextStyleIndex.BODY;
        case 4:
            return TextStyleIndex.NOTES;
        default:
            return TextStyleIndex.OTHER;
        }
    }
}
