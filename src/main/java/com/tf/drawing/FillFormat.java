/*
 * Describes a shape's fill as typed properties on top of the Format machinery. Boolean, int,
 * double and object keys each get a slot and a defined bit, and the accessors read through the
 * resolve-parent chain down to the defaults declared here. The int TYPE value picks the fill kind,
 * which the predicates and getFillType classify, with types 4 through 8 counting as gradients.
 * getGradientProperty joins the colour, opacity, angle, stop and fill-rect keys into one
 * GradientProperty: the stored one if any, otherwise a new one built on each call.
 */
package com.tf.drawing;

import com.tf.drawing.gradientmodel.GradientProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How a shape's inside is painted: solid, pattern, texture, picture or one of the gradient
 * (shade) kinds, with a fore and back colour and their opacities.
 */
public class FillFormat extends Format {

    private static final long serialVersionUID = 1L;

    /** fill types */
    public static final int SOLID = 0;
    public static final int PATTERN = 1;
    public static final int TEXTURE = 2;
    public static final int PICTURE = 3;
    public static final int SHADE = 4;
    public static final int SHADE_CENTER = 5;
    public static final int SHADE_SHAPE = 6;
    public static final int SHADE_SCALE = 7;
    public static final int SHADE_TITLE = 8;
    public static final int BACKGROUND = 9;
    /** The fill kind {@link #getFillType()} gives gradients. */
    public static final int GRADIENT_FILL_TYPE = 10;

    /**
     * A key's index is its slot in the array of its type and its bit in the defined mask. In every
     * key of this class the flag equals 1 shifted left by that index.
     */
    public static final IShape.Key FILLED = new IShape.Key(0x01, IShape.Key.BOOLEAN, 0);
    public static final IShape.Key ROTATE_WITH_SHAPE = new IShape.Key(0x02, IShape.Key.BOOLEAN, 1);

    public static final IShape.Key TYPE = new IShape.Key(0x01, IShape.Key.INT, 0);
    public static final IShape.Key PICTURE_ID = new IShape.Key(0x02, IShape.Key.INT, 1);
    public static final IShape.Key PATTERN_INDEX = new IShape.Key(0x04, IShape.Key.INT, 2);
    public static final IShape.Key BLIP_INDEX = new IShape.Key(0x08, IShape.Key.INT, 3);

    public static final IShape.Key OPACITY = new IShape.Key(0x01, IShape.Key.DOUBLE, 0);
    public static final IShape.Key BACK_OPACITY = new IShape.Key(0x02, IShape.Key.DOUBLE, 1);
    public static final IShape.Key ANGLE = new IShape.Key(0x04, IShape.Key.DOUBLE, 2);
    public static final IShape.Key FOCUS = new IShape.Key(0x08, IShape.Key.DOUBLE, 3);

    /**
     * Object indices start at 2 because withBaseKeys places RESOLVE_PARENT and STYLE_REFERENCE at
     * 0 and 1, so OBJECT_KEYS has nine entries covering indices 0 to 8.
     */
    public static final IShape.Key COLOR = new IShape.Key(0x04, IShape.Key.OBJECT, 2);
    public static final IShape.Key BACK_COLOR = new IShape.Key(0x08, IShape.Key.OBJECT, 3);
    public static final IShape.Key GRADIENT = new IShape.Key(0x10, IShape.Key.OBJECT, 4);
    public static final IShape.Key STRETCH_INFO = new IShape.Key(0x20, IShape.Key.OBJECT, 5);
    public static final IShape.Key TILE_INFO = new IShape.Key(0x40, IShape.Key.OBJECT, 6);
    public static final IShape.Key FILL_RECT = new IShape.Key(0x80, IShape.Key.OBJECT, 7);
    public static final IShape.Key GRADIENT_PROPERTY = new IShape.Key(0x100, IShape.Key.OBJECT, 8);

    /**
     * These lists size the property arrays and decide which keys copyFormat copies and equals
     * compares, so a new key has to appear both as a constant and in its list.
     */
    private static final IShape.Key[] BOOLEAN_KEYS = { FILLED, ROTATE_WITH_SHAPE };
    private static final IShape.Key[] INT_KEYS = { TYPE, PICTURE_ID, PATTERN_INDEX, BLIP_INDEX };
    private static final IShape.Key[] DOUBLE_KEYS = { OPACITY, BACK_OPACITY, ANGLE, FOCUS };
    private static final IShape.Key[] OBJECT_KEYS =
            withBaseKeys(COLOR, BACK_COLOR, GRADIENT, STRETCH_INFO, TILE_INFO, FILL_RECT,
                    GRADIENT_PROPERTY);

    /**
     * One shared instance is returned for both colours whenever their lookup ends in this class's
     * default.
     */
    private static final MSOColor WHITE = new MSOColor(0xFFFFFF);

    public FillFormat() {
        this(false);
    }

    public FillFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    /**
     * An unset FILLED resolves to true, so a fill with no parent counts as filled and visible
     * until setFilled(false); the other boolean key defaults to false.
     */
    public boolean getBooleanDefaultValue(IShape.Key key) {
        return key == FILLED;
    }

    /**
     * Both opacities default to fully opaque (1.0), while angle and focus default to 0.
     */
    public double getDoubleDefaultValue(IShape.Key key) {
        return key == OPACITY || key == BACK_OPACITY ? 1.0 : 0.0;
    }

    public Object getObjectDefaultValue(IShape.Key key) {
        if (key == COLOR || key == BACK_COLOR) {
            return WHITE;
        }
        return null;
    }

    public final boolean isFilled() {
        return getBooleanProperty(FILLED);
    }

    public final void setFilled(boolean filled) {
        setBooleanProperty(FILLED, filled);
    }

    public final boolean isVisible() {
        return isFilled();
    }

    /**
     * No int default is overridden, so an unset type resolves to 0, which is SOLID.
     */
    public final int getType() {
        return getIntProperty(TYPE);
    }

    public final void setType(int type) {
        setIntProperty(TYPE, type);
    }

    /** The DrawingML fill kind: the type, but 10 for any gradient. */
    public final int getFillType() {
        // For example, SHADE_CENTER (5) gives 10, while PATTERN (1) and BACKGROUND (9) come back
        // unchanged.
        return isGradient() ? GRADIENT_FILL_TYPE : getType();
    }

    /** Whether the fill is one plain colour. */
    public final boolean isConstant() {
        return getType() == SOLID;
    }

    public final boolean isPattern() {
        return getType() == PATTERN;
    }

    public final boolean isTexture() {
        return getType() == TEXTURE;
    }

    public final boolean isGradient() {
        int type = getType();
        // SHADE through SHADE_TITLE, 4 to 8 inclusive, are the gradient kinds.
        return type >= SHADE && type <= SHADE_TITLE;
    }

    public final MSOColor getColor() {
        return (MSOColor) getObjectProperty(COLOR);
    }

    public final void setColor(MSOColor color) {
        setObjectProperty(COLOR, color);
    }

    public final void setForeColor(MSOColor color) {
        setColor(color);
    }

    public final MSOColor getFillColor() {
        return getColor();
    }

    /**
     * Dereferences getColor, which falls back to the white default when no format in the chain
     * sets a colour and the chain ends in a fill format.
     */
    public final int getColorType() {
        return getColor().type;
    }

    public final int getColorIndex() {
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

    public final double getBackOpacity() {
        return getDoubleProperty(BACK_OPACITY);
    }

    public final void setBackOpacity(double opacity) {
        setDoubleProperty(BACK_OPACITY, opacity);
    }

    public final double getAngle() {
        return getDoubleProperty(ANGLE);
    }

    public final void setAngle(double angle) {
        setDoubleProperty(ANGLE, angle);
    }

    public final double getFocus() {
        return getDoubleProperty(FOCUS);
    }

    public final void setFocus(double focus) {
        setDoubleProperty(FOCUS, focus);
    }

    public final int getPictureId() {
        return getIntProperty(PICTURE_ID);
    }

    public final void setPictureId(int id) {
        setIntProperty(PICTURE_ID, id);
    }

    /** The id of the picture a picture fill shows. */
    public final int getImage() {
        return getPictureId();
    }

    /**
     * Blip id and image index both use the PICTURE_ID slot, whereas getBlipIndex reads the
     * separate BLIP_INDEX key.
     */
    public final int getBlipId() {
        return getPictureId();
    }

    public final void setBlipId(int id) {
        setPictureId(id);
    }

    public final int getImageIndex() {
        return getPictureId();
    }

    public final int getBlipIndex() {
        return getIntProperty(BLIP_INDEX);
    }

    public final void setBlipIndex(int index) {
        setIntProperty(BLIP_INDEX, index);
    }

    public final int getPatternIndex() {
        return getIntProperty(PATTERN_INDEX);
    }

    public final void setPatternIndex(int index) {
        setIntProperty(PATTERN_INDEX, index);
    }

    /** The colour stops of a gradient fill, or null for a two-colour one. */
    public final GradientColorElement[] getGradient() {
        return (GradientColorElement[]) getObjectProperty(GRADIENT);
    }

    /**
     * A null array clears the key, so the stops again come from a parent or from the two colours.
     */
    public final void setGradient(GradientColorElement[] gradient) {
        setObjectProperty(GRADIENT, gradient);
    }

    /**
     * The gradient as DrawingML describes it: the one kept, or one made from the stops (or the
     * two colours), the angle and the fill type.
     */
    public final GradientProperty getGradientProperty() {
        // A stored gradient property is returned as the same object, so changing it changes this
        // fill. A built one is new on each call and is not stored unless passed to
        // setGradientProperty.
        GradientProperty kept = (GradientProperty) getObjectProperty(GRADIENT_PROPERTY);
        if (kept != null) {
            return kept;
        }
        GradientProperty g = new GradientProperty();
        List<GradientColorElement> stops = new ArrayList<GradientColorElement>();
        GradientColorElement[] own = getGradient();
        // Without a stop array there are two stops: the fore colour with 0 and OPACITY, and the
        // back colour with 1 and BACK_OPACITY. With nothing set anywhere this is white to white,
        // both at 1.0.
        if (own != null) {
            Collections.addAll(stops, own);
        } else {
            stops.add(new GradientColorElement(getColor(), 0, getOpacity()));
            stops.add(new GradientColorElement(getBackColor(), 1, getBackOpacity()));
        }
        g.setColorElements(stops);
        g.angle = getAngle();
        int type = getType();
        // The type is not checked against isGradient, so SHADE, SHADE_SCALE and every non-gradient
        // type end up with PATH_NONE.
        g.path = type == SHADE_CENTER ? GradientProperty.PATH_RECT
                : type == SHADE_SHAPE ? GradientProperty.PATH_SHAPE
                : type == SHADE_TITLE ? GradientProperty.PATH_CIRCLE : GradientProperty.PATH_NONE;
        // Each path gradient gets a fill-to rectangle: the stored FILL_RECT, or else four 0.5
        // values. For example, SHADE_SHAPE with no FILL_RECT gets the 0.5 values.
        if (g.path != GradientProperty.PATH_NONE) {
            g.fillToRect = getFillRect() != null ? getFillRect() : new RatioBounds(0.5, 0.5, 0.5, 0.5);
        }
        return g;
    }

    public final void setGradientProperty(GradientProperty g) {
        setObjectProperty(GRADIENT_PROPERTY, g);
    }

    public final RatioBounds getFillRect() {
        return (RatioBounds) getObjectProperty(FILL_RECT);
    }

    public final void setFillRect(RatioBounds rect) {
        setObjectProperty(FILL_RECT, rect);
    }
}
