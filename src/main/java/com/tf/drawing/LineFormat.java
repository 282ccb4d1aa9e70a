/*
 * Keeps a shape's outline settings in Format's typed slots: two boolean keys, twelve int keys, two
 * double keys and three object keys of its own. Each key carries a kind, a slot and a flag. The
 * key arrays are passed to Format, and the overridden default methods decide what an unset key
 * reads as. Many getters and setters are aliases that reach the same key under other names. Width
 * is stored in points, and getLineWidth and setLineWidth convert to and from EMUs at 12700 per
 * point. getGradientProperty returns a kept gradient if there is one, or else builds one from the
 * line's two colours.
 */
package com.tf.drawing;

import com.tf.drawing.gradientmodel.GradientProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * How a shape's outline is stroked: whether it is drawn, its width in points, colour, dash,
 * caps, joins and the arrowheads at its ends.
 */
public class LineFormat extends Format {

    private static final long serialVersionUID = 1L;

    /** dash styles */
    public static final int DASH_SOLID = 0;
    /**
     * getIntDefaultValue gives 0 for DASH_STYLE, so an unset dash style reads as DASH_SOLID.
     */
    public static final int DASH_SYS_DASH = 1;
    public static final int DASH_SYS_DOT = 2;
    public static final int DASH_SYS_DASH_DOT = 3;
    public static final int DASH_SYS_DASH_DOT_DOT = 4;
    public static final int DASH_DOT = 5;
    public static final int DASH_DASH = 6;
    public static final int DASH_LONG_DASH = 7;
    public static final int DASH_DASH_DOT = 8;
    public static final int DASH_LONG_DASH_DOT = 9;
    public static final int DASH_LONG_DASH_DOT_DOT = 10;

    /** cap types */
    public static final int CAP_ROUND = 0;
    /**
     * The default cap is CAP_FLAT (2), not the 0 of CAP_ROUND.
     */
    public static final int CAP_SQUARE = 1;
    public static final int CAP_FLAT = 2;

    /** join types */
    public static final int JOIN_BEVEL = 0;
    /**
     * The default join is JOIN_ROUND (2).
     */
    public static final int JOIN_MITER = 1;
    public static final int JOIN_ROUND = 2;

    /** arrowhead types */
    public static final int ARROW_NONE = 0;
    /**
     * ARROW_NONE is the default type at both ends, and hasStartArrow and hasEndArrow test against
     * it.
     */
    public static final int ARROW_TRIANGLE = 1;
    public static final int ARROW_STEALTH = 2;
    public static final int ARROW_DIAMOND = 3;
    public static final int ARROW_OVAL = 4;
    public static final int ARROW_OPEN = 5;

    /** EMUs in one point. */
    public static final int EMU_PER_POINT = 12700;

    public static final IShape.Key LINE_ON = new IShape.Key(0x01, IShape.Key.BOOLEAN, 0);
    /**
     * VISIBLE is the same object as LINE_ON. Defaults compare keys with ==, so the two names
     * behave the same in every lookup.
     */
    public static final IShape.Key VISIBLE = LINE_ON;
    public static final IShape.Key LINE_ENDS_ENABLED = new IShape.Key(0x02, IShape.Key.BOOLEAN, 1);

    /**
     * Int flags run from 0x001 to 0x800 for slots 0 to 11, each one 1 shifted by its slot.
     * INT_KEYS lists all twelve in slot order.
     */
    public static final IShape.Key DASH_STYLE = new IShape.Key(0x001, IShape.Key.INT, 0);
    public static final IShape.Key CAP_TYPE = new IShape.Key(0x002, IShape.Key.INT, 1);
    public static final IShape.Key LINE_JOIN_TYPE = new IShape.Key(0x004, IShape.Key.INT, 2);
    public static final IShape.Key COMPOUND_TYPE = new IShape.Key(0x008, IShape.Key.INT, 3);
    public static final IShape.Key HEAD_END_TYPE = new IShape.Key(0x010, IShape.Key.INT, 4);
    /**
     * ARROW_HEAD is another name for HEAD_END_TYPE.
     */
    public static final IShape.Key ARROW_HEAD = HEAD_END_TYPE;
    public static final IShape.Key HEAD_END_WIDTH = new IShape.Key(0x020, IShape.Key.INT, 5);
    public static final IShape.Key HEAD_END_LENGTH = new IShape.Key(0x040, IShape.Key.INT, 6);
    public static final IShape.Key TAIL_END_TYPE = new IShape.Key(0x080, IShape.Key.INT, 7);
    public static final IShape.Key TAIL_END_WIDTH = new IShape.Key(0x100, IShape.Key.INT, 8);
    public static final IShape.Key TAIL_END_LENGTH = new IShape.Key(0x200, IShape.Key.INT, 9);
    public static final IShape.Key FILL_TYPE = new IShape.Key(0x400, IShape.Key.INT, 10);
    public static final IShape.Key PATTERN_INDEX = new IShape.Key(0x800, IShape.Key.INT, 11);

    /** The width in points. */
    public static final IShape.Key WIDTH = new IShape.Key(0x01, IShape.Key.DOUBLE, 0);
    /**
     * The same points key as WIDTH; only getLineWidth, not this key, deals in EMUs.
     */
    public static final IShape.Key LINE_WIDTH = WIDTH;
    public static final IShape.Key OPACITY = new IShape.Key(0x02, IShape.Key.DOUBLE, 1);

    /**
     * Object keys start at slot 2 with flag 0x04, and OBJECT_KEYS passes them through
     * withBaseKeys.
     */
    public static final IShape.Key COLOR = new IShape.Key(0x04, IShape.Key.OBJECT, 2);
    public static final IShape.Key BACK_COLOR = new IShape.Key(0x08, IShape.Key.OBJECT, 3);
    public static final IShape.Key GRADIENT_FILL = new IShape.Key(0x10, IShape.Key.OBJECT, 4);

    private static final IShape.Key[] BOOLEAN_KEYS = { LINE_ON, LINE_ENDS_ENABLED };
    private static final IShape.Key[] INT_KEYS = { DASH_STYLE, CAP_TYPE, LINE_JOIN_TYPE,
            COMPOUND_TYPE, HEAD_END_TYPE, HEAD_END_WIDTH, HEAD_END_LENGTH, TAIL_END_TYPE,
            TAIL_END_WIDTH, TAIL_END_LENGTH, FILL_TYPE, PATTERN_INDEX };
    private static final IShape.Key[] DOUBLE_KEYS = { WIDTH, OPACITY };
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(COLOR, BACK_COLOR, GRADIENT_FILL);

    /**
     * All three bytes are 0xFF, so this is white under either byte order of MSOColor's RGB value.
     * It is one shared instance, returned as the back colour default.
     */
    private static final MSOColor WHITE = new MSOColor(0xFFFFFF);

    public LineFormat() {
        this(false);
    }

    public LineFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    public boolean getBooleanDefaultValue(IShape.Key key) {
        // Both boolean keys default to true, so an unset line is stroked and has its ends enabled.
        return key == LINE_ON || key == LINE_ENDS_ENABLED;
    }

    public int getIntDefaultValue(IShape.Key key) {
        // Traced defaults: CAP_TYPE gives 2 (flat), LINE_JOIN_TYPE gives 2 (round), and the four
        // arrowhead width and length keys give 1. Dash, compound, head and tail types, fill type
        // and pattern index give 0.
        if (key == CAP_TYPE) {
            return CAP_FLAT;
        }
        if (key == LINE_JOIN_TYPE) {
            return JOIN_ROUND;
        }
        if (key == HEAD_END_WIDTH || key == HEAD_END_LENGTH || key == TAIL_END_WIDTH
                || key == TAIL_END_LENGTH) {
            return 1;
        }
        return 0;
    }

    public double getDoubleDefaultValue(IShape.Key key) {
        // An unset width is 0.75 pt, which getLineWidth reports as 9525 EMUs. Opacity defaults to
        // 1.0.
        if (key == WIDTH) {
            return 0.75;
        }
        return key == OPACITY ? 1.0 : 0.0;
    }

    public Object getObjectDefaultValue(IShape.Key key) {
        // COLOR defaults to the shared black DEFAULT and BACK_COLOR to WHITE. GRADIENT_FILL
        // defaults to null, which makes getGradientProperty build a gradient.
        if (key == COLOR) {
            return MSOColor.DEFAULT;
        }
        if (key == BACK_COLOR) {
            return WHITE;
        }
        return null;
    }

    /**
     * isStroked, isLineOn and isVisible all read LINE_ON; setLineOn, setLined and setVisible all
     * write it.
     */
    public final boolean isStroked() {
        return getBooleanProperty(LINE_ON);
    }

    public final boolean isLineOn() {
        return isStroked();
    }

    public final boolean isVisible() {
        return isStroked();
    }

    public final void setLineOn(boolean on) {
        setBooleanProperty(LINE_ON, on);
    }

    public final void setLined(boolean on) {
        setLineOn(on);
    }

    public final void setVisible(boolean on) {
        setLineOn(on);
    }

    /** The width in points. */
    public final double getWidth() {
        return getDoubleProperty(WIDTH);
    }

    public final void setWidth(double points) {
        setDoubleProperty(WIDTH, points);
    }

    public final double getWeight() {
        return getWidth();
    }

    /** The width in EMUs. */
    public final int getLineWidth() {
        // Points times 12700, rounded, then narrowed from long to int. For example, 1.5 pt gives
        // 19050 and 0.75 pt gives 9525.
        return (int) Math.round(getWidth() * EMU_PER_POINT);
    }

    public final void setLineWidth(int emu) {
        // Divides in double, so 6350 EMUs becomes 0.5 pt rather than being truncated to 0.
        setWidth(emu / (double) EMU_PER_POINT);
    }

    public final MSOColor getColor() {
        return (MSOColor) getObjectProperty(COLOR);
    }

    public final void setColor(MSOColor color) {
        setObjectProperty(COLOR, color);
    }

    public final int getColorType() {
        // With COLOR unset, the default black gives type TYPE_RGB (0).
        return getColor().type;
    }

    public final int getColorIndex() {
        // This is the raw value, whose meaning depends on getColorType: 0x00BBGGRR for RGB, or a
        // ColorSchemeKey index for scheme colours.
        return getColor().value;
    }

    public final MSOColor getBackColor() {
        return (MSOColor) getObjectProperty(BACK_COLOR);
    }

    public final void setBackColor(MSOColor color) {
        setObjectProperty(BACK_COLOR, color);
    }

    public final double getOpacity() {
        return getDoubleProperty(OPACITY);
    }

    public final void setOpacity(double opacity) {
        setDoubleProperty(OPACITY, opacity);
    }

    public final int getDashStyle() {
        return getIntProperty(DASH_STYLE);
    }

    public final void setDashStyle(int style) {
        setIntProperty(DASH_STYLE, style);
    }

    /**
     * getDashType and getStyle read, and setLineStyle writes, the same DASH_STYLE key.
     */
    public final int getDashType() {
        return getDashStyle();
    }

    public final int getStyle() {
        return getDashStyle();
    }

    public final void setLineStyle(int style) {
        setDashStyle(style);
    }

    public final int getCapType() {
        return getIntProperty(CAP_TYPE);
    }

    public final void setCapType(int type) {
        setIntProperty(CAP_TYPE, type);
    }

    /**
     * The end cap is the same key as the cap type.
     */
    public final int getEndCap() {
        return getCapType();
    }

    public final void setEndCap(int type) {
        setCapType(type);
    }

    public final int getLineJoinType() {
        return getIntProperty(LINE_JOIN_TYPE);
    }

    public final void setLineJoinType(int type) {
        setIntProperty(LINE_JOIN_TYPE, type);
    }

    public final int getCompoundType() {
        return getIntProperty(COMPOUND_TYPE);
    }

    public final int getCompoundStyle() {
        return getCompoundType();
    }

    public final void setCompoundType(int type) {
        setIntProperty(COMPOUND_TYPE, type);
    }

    /** Whether the line is drawn as more than one stroke. */
    public final boolean isCompound() {
        // Any nonzero compound type counts as compound; the default of 0 reads as a single stroke.
        return getCompoundType() != 0;
    }

    /** The gradient of a gradient line: the one kept, or one from the two colours. */
    public final GradientProperty getGradientProperty() {
        // A kept gradient is returned as is, so changes made to it change this format. Otherwise a
        // new gradient is built on every call, and changes to it are not stored back.
        Object kept = getObjectProperty(GRADIENT_FILL);
        // instanceof is false for null, so the default null falls through to the built gradient.
        if (kept instanceof GradientProperty) {
            return (GradientProperty) kept;
        }
        GradientProperty g = new GradientProperty();
        List<GradientColorElement> stops = new ArrayList<GradientColorElement>();
        // The gradient runs from COLOR at position 0 to BACK_COLOR at 1, both at the line's
        // opacity. With nothing set, this gives opaque black to opaque white.
        stops.add(new GradientColorElement(getColor(), 0, getOpacity()));
        stops.add(new GradientColorElement(getBackColor(), 1, getOpacity()));
        g.setColorElements(stops);
        return g;
    }

    public final int getFillType() {
        return getIntProperty(FILL_TYPE);
    }

    public final int getPatternIndex() {
        return getIntProperty(PATTERN_INDEX);
    }

    public final boolean isLineEndsEnabled() {
        return getBooleanProperty(LINE_ENDS_ENABLED);
    }

    public final void setLineEndsEnabled(boolean enabled) {
        setBooleanProperty(LINE_ENDS_ENABLED, enabled);
    }

    // ---- arrowheads: head is the start of the line, tail its end

    public final int getHeadEndType() {
        return getIntProperty(HEAD_END_TYPE);
    }

    public final int getHeadEndWidth() {
        return getIntProperty(HEAD_END_WIDTH);
    }

    public final int getHeadEndLength() {
        return getIntProperty(HEAD_END_LENGTH);
    }

    public final int getTailEndType() {
        return getIntProperty(TAIL_END_TYPE);
    }

    public final int getTailEndWidth() {
        return getIntProperty(TAIL_END_WIDTH);
    }

    public final int getTailEndLength() {
        return getIntProperty(TAIL_END_LENGTH);
    }

    public final int getHeadArrow() {
        return getHeadEndType();
    }

    public final void setHeadArrow(int type) {
        // setBeginArrowType reaches this same key through setHeadArrow.
        setIntProperty(HEAD_END_TYPE, type);
    }

    public final void setBeginArrowType(int type) {
        setHeadArrow(type);
    }

    public final int getBeginArrow() {
        return getHeadEndType();
    }

    public final int getHeadStyle() {
        return getHeadEndType();
    }

    public final int getStartArrowStyle() {
        return getHeadEndType();
    }

    public final int getStartArrowWidth() {
        return getHeadEndWidth();
    }

    public final int getStartArrowLength() {
        return getHeadEndLength();
    }

    public final boolean hasStartArrow() {
        // An arrow needs both ends enabled and a type other than ARROW_NONE. Unset, ends are
        // enabled but the type is 0, so there is no arrow. Setting ARROW_TRIANGLE makes this true;
        // setLineEndsEnabled(false) then makes it false while the type stays 1.
        return isLineEndsEnabled() && getHeadEndType() != ARROW_NONE;
    }

    public final int getTailArrow() {
        return getTailEndType();
    }

    public final void setTailArrow(int type) {
        setIntProperty(TAIL_END_TYPE, type);
    }

    public final void setEndArrowType(int type) {
        setTailArrow(type);
    }

    public final int getEndArrow() {
        return getTailEndType();
    }

    public final int getTailStyle() {
        return getTailEndType();
    }

    public final int getEndArrowStyle() {
        return getTailEndType();
    }

    public final int getEndArrowWidth() {
        return getTailEndWidth();
    }

    public final int getEndArrowLength() {
        return getTailEndLength();
    }

    public final boolean hasEndArrow() {
        // Mirrors hasStartArrow for the tail end, using the same LINE_ENDS_ENABLED switch.
        return isLineEndsEnabled() && getTailEndType() != ARROW_NONE;
    }
}
