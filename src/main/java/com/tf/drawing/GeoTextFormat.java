/*
 * Holds WordArt settings as Format keys: five boolean style flags, an int alignment, a double font
 * size, and the text and font name as objects. Each accessor resolves through the resolve-parent
 * chain and ends in the defaults here: 36.0 for the size, Arial for the font, and false, 0 or null
 * for the rest.
 */
package com.tf.drawing;

/**
 * WordArt text laid along the shape's path: the text, its font and how it is fitted.
 */
public class GeoTextFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Each index is the key's slot in its type's array and its bit in the defined mask. TEXT and
     * FONT_NAME start at 2 because withBaseKeys fills 0 and 1.
     */
    public static final IShape.Key BOLD = new IShape.Key(0x1, IShape.Key.BOOLEAN, 0);
    public static final IShape.Key ITALIC = new IShape.Key(0x2, IShape.Key.BOOLEAN, 1);
    public static final IShape.Key KERN = new IShape.Key(0x4, IShape.Key.BOOLEAN, 2);
    public static final IShape.Key STRETCHED = new IShape.Key(0x8, IShape.Key.BOOLEAN, 3);
    public static final IShape.Key VERTICAL = new IShape.Key(0x10, IShape.Key.BOOLEAN, 4);
    public static final IShape.Key ALIGNMENT = new IShape.Key(0x1, IShape.Key.INT, 0);
    public static final IShape.Key FONT_SIZE = new IShape.Key(0x1, IShape.Key.DOUBLE, 0);
    public static final IShape.Key TEXT = new IShape.Key(0x4, IShape.Key.OBJECT, 2);
    public static final IShape.Key FONT_NAME = new IShape.Key(0x8, IShape.Key.OBJECT, 3);

    /**
     * These lists fix the array sizes and the keys that copyFormat copies and equals compares.
     */
    private static final IShape.Key[] BOOLEAN_KEYS = { BOLD, ITALIC, KERN, STRETCHED, VERTICAL };
    private static final IShape.Key[] INT_KEYS = { ALIGNMENT };
    private static final IShape.Key[] DOUBLE_KEYS = { FONT_SIZE };
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(TEXT, FONT_NAME);

    public GeoTextFormat() {
        this(false);
    }

    public GeoTextFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    public double getDoubleDefaultValue(IShape.Key key) {
        if (key == FONT_SIZE) {
            return 36.0;
        }
        return 0;
    }

    public Object getObjectDefaultValue(IShape.Key key) {
        if (key == FONT_NAME) {
            return "Arial";
        }
        return null;
    }

    public final boolean isBold() {
        return getBooleanProperty(BOLD);
    }

    public final void setBold(boolean value) {
        setBooleanProperty(BOLD, value);
    }

    public final boolean isItalic() {
        return getBooleanProperty(ITALIC);
    }

    public final void setItalic(boolean value) {
        setBooleanProperty(ITALIC, value);
    }

    public final boolean isKern() {
        return getBooleanProperty(KERN);
    }

    public final void setKern(boolean value) {
        setBooleanProperty(KERN, value);
    }

    public final boolean isStretched() {
        return getBooleanProperty(STRETCHED);
    }

    public final void setStretched(boolean value) {
        setBooleanProperty(STRETCHED, value);
    }

    public final boolean isVertical() {
        return getBooleanProperty(VERTICAL);
    }

    public final void setVertical(boolean value) {
        setBooleanProperty(VERTICAL, value);
    }

    /**
     * An unset alignment is 0, because no int default is overridden here.
     */
    public final int getAlignment() {
        return getIntProperty(ALIGNMENT);
    }

    public final void setAlignment(int value) {
        setIntProperty(ALIGNMENT, value);
    }

    public final double getFontSize() {
        return getDoubleProperty(FONT_SIZE);
    }

    public final void setFontSize(double value) {
        setDoubleProperty(FONT_SIZE, value);
    }

    /** Whether the WordArt has no text. */
    public final boolean isEmpty() {
        // Text is resolved through the parent first, so a WordArt without its own text is not
        // empty when its parent has some. An empty string also counts as empty.
        String text = getText();
        return text == null || text.length() == 0;
    }

    public final String getText() {
        return (String) getObjectProperty(TEXT);
    }

    public final void setText(String value) {
        setObjectProperty(TEXT, value);
    }

    public final String getFontName() {
        return (String) getObjectProperty(FONT_NAME);
    }

    /**
     * Setting null clears the key, so the name resolves to the parent's or to Arial again.
     */
    public final void setFontName(String value) {
        setObjectProperty(FONT_NAME, value);
    }
}
