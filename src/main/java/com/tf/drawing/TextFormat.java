/*
 * Text placement properties stored in the Format base through typed keys. Each key carries a kind
 * (boolean, int, double or object), a bit and an index, and the key arrays passed to the base
 * constructor list the keys of each kind. Getters and setters go through Format's typed property
 * methods. getBooleanDefaultValue and getIntDefaultValue give per-key defaults: wrapping on, side
 * insets of 91440 EMUs, top and bottom insets of 45720 EMUs, one column, and false or 0 for
 * everything else. Several alias getters, for margins, anchor and rotation, read the same keys.
 */
package com.tf.drawing;

/**
 * How the text of a shape sits in it: insets (EMUs), anchor, direction, rotation, wrapping and autofit.
 */
public class TextFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * The same bit appears in more than one kind (0x1 for EDIT_RESET_KEY, ANCHOR and ROTATION), so
     * a key is told apart by its kind and bit together. Within each kind the bits double while the
     * index counts up, e.g. MULTI_LEVEL is bit 0x800 with index 11.
     */
    public static final IShape.Key EDIT_RESET_KEY = new IShape.Key(0x1, IShape.Key.BOOLEAN, 0);
    public static final IShape.Key WRAP = new IShape.Key(0x2, IShape.Key.BOOLEAN, 1);
    /** Whether the text is WordArt: drawn as the shape's geometry (its GeoTextFormat). */
    public static final IShape.Key GEO_TEXT = new IShape.Key(0x4, IShape.Key.BOOLEAN, 2);
    public static final IShape.Key ANCHOR = new IShape.Key(0x1, IShape.Key.INT, 0);
    public static final IShape.Key LEFT_INSET = new IShape.Key(0x2, IShape.Key.INT, 1);
    public static final IShape.Key TOP_INSET = new IShape.Key(0x4, IShape.Key.INT, 2);
    public static final IShape.Key RIGHT_INSET = new IShape.Key(0x8, IShape.Key.INT, 3);
    public static final IShape.Key BOTTOM_INSET = new IShape.Key(0x10, IShape.Key.INT, 4);
    public static final IShape.Key TEXT_DIRECTION = new IShape.Key(0x20, IShape.Key.INT, 5);
    public static final IShape.Key WRAP_MODE = new IShape.Key(0x40, IShape.Key.INT, 6);
    public static final IShape.Key AUTO_FIT = new IShape.Key(0x80, IShape.Key.INT, 7);
    public static final IShape.Key COLUMN_COUNT = new IShape.Key(0x100, IShape.Key.INT, 8);
    public static final IShape.Key COLUMN_SPACING = new IShape.Key(0x200, IShape.Key.INT, 9);
    public static final IShape.Key QUARTER_ROTATIONS = new IShape.Key(0x400, IShape.Key.INT, 10);
    /** The list level mode of the text the editor's list menu shows: 0 one level, 1 several. */
    public static final IShape.Key MULTI_LEVEL = new IShape.Key(0x800, IShape.Key.INT, 11);
    public static final IShape.Key ROTATION = new IShape.Key(0x1, IShape.Key.DOUBLE, 0);
    /**
     * Unlike the other kinds, the object key starts at bit 0x4 and index 2. A new object key must
     * not reuse a bit or index already taken in that kind, including those that withBaseKeys
     * brings in.
     */
    public static final IShape.Key BODY_PROPERTIES = new IShape.Key(0x4, IShape.Key.OBJECT, 2);

    /**
     * These arrays are what the base constructor receives. A key that is declared but left out of
     * the array of its kind is not passed to the base.
     */
    private static final IShape.Key[] BOOLEAN_KEYS = { EDIT_RESET_KEY, WRAP, GEO_TEXT };
    private static final IShape.Key[] INT_KEYS = { ANCHOR, LEFT_INSET, TOP_INSET, RIGHT_INSET, BOTTOM_INSET, TEXT_DIRECTION, WRAP_MODE, AUTO_FIT, COLUMN_COUNT, COLUMN_SPACING, QUARTER_ROTATIONS, MULTI_LEVEL };
    private static final IShape.Key[] DOUBLE_KEYS = { ROTATION };
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(BODY_PROPERTIES);

    public TextFormat() {
        this(false);
    }

    public TextFormat(boolean resolveStyle) {
        // resolveStyle is passed to Format unchanged; the no-argument constructor passes false.
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    public boolean getBooleanDefaultValue(IShape.Key key) {
        // Only WRAP defaults to true, so text wraps unless told otherwise. EDIT_RESET_KEY and
        // GEO_TEXT default to false.
        if (key == WRAP) {
            return true;
        }
        return false;
    }

    public int getIntDefaultValue(IShape.Key key) {
        // 91440 EMUs is 0.1 inch and 45720 is 0.05 inch, at 914400 EMUs per inch.
        if (key == LEFT_INSET) {
            return 91440;
        }
        if (key == TOP_INSET) {
            return 45720;
        }
        if (key == RIGHT_INSET) {
            return 91440;
        }
        if (key == BOTTOM_INSET) {
            return 45720;
        }
        // The column count defaults to 1, so an unset count means one column, not zero.
        if (key == COLUMN_COUNT) {
            return 1;
        }
        // Every other int key defaults to 0, which makes the anchor ANCHOR_TOP, the direction
        // DIRECTION_HORIZONTAL and the list level mode one level.
        return 0;
    }

    public final boolean isEditReset() {
        return getBooleanProperty(EDIT_RESET_KEY);
    }

    public final void setEditReset(boolean value) {
        setBooleanProperty(EDIT_RESET_KEY, value);
    }

    public final boolean isGeoText() {
        return getBooleanProperty(GEO_TEXT);
    }

    public final void setGeoText(boolean value) {
        setBooleanProperty(GEO_TEXT, value);
    }

    public final boolean isWrap() {
        return getBooleanProperty(WRAP);
    }

    public final void setWrap(boolean value) {
        setBooleanProperty(WRAP, value);
    }

    public final int getAnchor() {
        return getIntProperty(ANCHOR);
    }

    public final void setAnchor(int value) {
        setIntProperty(ANCHOR, value);
    }

    public final int getLeftInset() {
        return getIntProperty(LEFT_INSET);
    }

    public final void setLeftInset(int value) {
        setIntProperty(LEFT_INSET, value);
    }

    public final int getTopInset() {
        return getIntProperty(TOP_INSET);
    }

    public final void setTopInset(int value) {
        setIntProperty(TOP_INSET, value);
    }

    public final int getRightInset() {
        return getIntProperty(RIGHT_INSET);
    }

    public final void setRightInset(int value) {
        setIntProperty(RIGHT_INSET, value);
    }

    public final int getBottomInset() {
        return getIntProperty(BOTTOM_INSET);
    }

    public final void setBottomInset(int value) {
        setIntProperty(BOTTOM_INSET, value);
    }

    public final int getTextDirection() {
        return getIntProperty(TEXT_DIRECTION);
    }

    public final void setTextDirection(int value) {
        setIntProperty(TEXT_DIRECTION, value);
    }

    public final int getWrapMode() {
        return getIntProperty(WRAP_MODE);
    }

    public final void setWrapMode(int value) {
        setIntProperty(WRAP_MODE, value);
    }

    public final int getAutoFit() {
        return getIntProperty(AUTO_FIT);
    }

    public final void setAutoFit(int value) {
        setIntProperty(AUTO_FIT, value);
    }

    public final int getColumnCount() {
        return getIntProperty(COLUMN_COUNT);
    }

    public final void setColumnCount(int value) {
        setIntProperty(COLUMN_COUNT, value);
    }

    public final int getColumnSpacing() {
        return getIntProperty(COLUMN_SPACING);
    }

    public final void setColumnSpacing(int value) {
        setIntProperty(COLUMN_SPACING, value);
    }

    public final int getQuarterRotations() {
        return getIntProperty(QUARTER_ROTATIONS);
    }

    public final void setQuarterRotations(int value) {
        setIntProperty(QUARTER_ROTATIONS, value);
    }

    public final int getMultiLevel() {
        return getIntProperty(MULTI_LEVEL);
    }

    public final void setMultiLevel(int value) {
        setIntProperty(MULTI_LEVEL, value);
    }

    public final double getTextRotation() {
        // The free rotation is a double key, separate from QUARTER_ROTATIONS, which holds a count
        // of quarter turns; isTextRotated checks both.
        return getDoubleProperty(ROTATION);
    }

    public final void setTextRotation(double value) {
        setDoubleProperty(ROTATION, value);
    }

    /** The warp and 3D look of the text, or null. */
    public final TextBodyProperties getBodyProperties() {
        Object v = getObjectProperty(BODY_PROPERTIES);
        // A value of another type under this key gives null, just as an unset key does.
        return v instanceof TextBodyProperties ? (TextBodyProperties) v : null;
    }

    public final void setBodyProperties(TextBodyProperties value) {
        setObjectProperty(BODY_PROPERTIES, value);
    }

    /** anchors */
    public static final int ANCHOR_TOP = 0;
    public static final int ANCHOR_MIDDLE = 1;
    public static final int ANCHOR_BOTTOM = 2;
    /**
     * Each centred anchor is its plain anchor plus 3, e.g. ANCHOR_BOTTOM_CENTERED (5) is
     * ANCHOR_BOTTOM (2) with centring.
     */
    public static final int ANCHOR_TOP_CENTERED = 3;
    public static final int ANCHOR_MIDDLE_CENTERED = 4;
    public static final int ANCHOR_BOTTOM_CENTERED = 5;

    /** text directions */
    public static final int DIRECTION_HORIZONTAL = 0;
    /**
     * isVerticalText treats every direction except 0 as vertical, so both DIRECTION_VERTICAL and
     * DIRECTION_VERTICAL_270 count.
     */
    public static final int DIRECTION_VERTICAL = 1;
    public static final int DIRECTION_VERTICAL_270 = 2;

    public final int getTextAnchor() {
        // Returns the raw anchor, centring included, e.g. 5 for bottom centred. getVerticalAnchor
        // gives the same value.
        return getAnchor();
    }

    public final int getVerticalAnchor() {
        return getAnchor();
    }

    public final boolean getAnchorCenter() {
        // Relies on the centred anchors being 3 to 5, e.g. 4 (middle centred) gives true and 2
        // (bottom) gives false.
        return getAnchor() >= ANCHOR_TOP_CENTERED;
    }

    /**
     * All the margin names read and write the same four inset keys as the inset accessors.
     */
    public final int getLeftMargin() {
        return getLeftInset();
    }

    public final int getTopMargin() {
        return getTopInset();
    }

    public final int getRightMargin() {
        return getRightInset();
    }

    public final int getBottomMargin() {
        return getBottomInset();
    }

    public final int getMarginLeft() {
        return getLeftInset();
    }

    public final int getMarginTop() {
        return getTopInset();
    }

    public final int getMarginRight() {
        return getRightInset();
    }

    public final int getMarginBottom() {
        return getBottomInset();
    }

    public final void setLeftMargin(int value) {
        setLeftInset(value);
    }

    public final void setTopMargin(int value) {
        setTopInset(value);
    }

    public final void setRightMargin(int value) {
        setRightInset(value);
    }

    public final void setBottomMargin(int value) {
        setBottomInset(value);
    }

    public final double getRotation() {
        return getTextRotation();
    }

    public final boolean isTextRotated() {
        // True when either rotation is set, e.g. a rotation of 0 with one quarter turn still
        // counts as rotated.
        return getTextRotation() != 0 || getQuarterRotations() != 0;
    }

    public final boolean isVerticalText() {
        return getTextDirection() != DIRECTION_HORIZONTAL;
    }

    /** Drops the edit-reset mark once the edit it asked for is made. */
    public final void invalidate() {
        // Clears the key through removeBooleanProperty instead of storing false.
        removeBooleanProperty(EDIT_RESET_KEY);
    }
}
