/*
 * Copies shape properties between a model shape (an IShape with its fill, line and blip formats)
 * and an MsofbtOPT property table, in both directions. writeShape writes only what the shape and
 * its formats define themselves, passing fill and line to writeFill and writeLine, and ends with
 * opt.normalize(). readShape goes the other way: it builds fresh formats from whatever ids opt
 * defines and sets a format on the shape only when at least one of its properties is present.
 * Colours travel as packed references through toColorRef and fromColorRef, fractions and angles as
 * 16.16 fixed point, and on/off flags as bits inside three boolean properties. The public setters
 * write single properties or bits for callers that fill a table by hand.
 */
package com.tf.drawing;

import com.tf.drawing.filter.record.MsofbtOPT;

/**
 * Moves shape properties between the formats of the model and the property table (OPT) of the
 * binary drawing format. Colours are OfficeArt colour references: red, green, blue and a flags
 * byte (palette index 0x01, palette RGB 0x02, scheme index 0x08, system index 0x10), the same
 * flags as MSOColor types. Fractions are 16.16 fixed point.
 */
public final class OptHelper {

    /**
     * Property ids of the table. Every write and read below uses one of these as its key, so
     * changing a value moves where that property is stored in both directions.
     */
    public static final int ROTATION = 0x0004;
    public static final int TEXT_LEFT = 0x0081;
    public static final int TEXT_TOP = 0x0082;
    public static final int TEXT_RIGHT = 0x0083;
    public static final int TEXT_BOTTOM = 0x0084;
    public static final int TEXT_ANCHOR = 0x0087;
    public static final int CROP_TOP = 0x0100;
    public static final int CROP_BOTTOM = 0x0101;
    public static final int CROP_LEFT = 0x0102;
    public static final int CROP_RIGHT = 0x0103;
    public static final int PIB = 0x0104;
    /**
     * Adjust values take ADJUST_COUNT consecutive ids starting here, 0x0147 through 0x0150. Index
     * i of the shape maps to id ADJUST_FIRST + i in both writeShape and readShape.
     */
    public static final int ADJUST_FIRST = 0x0147;
    public static final int ADJUST_COUNT = 10;
    public static final int FILL_TYPE = 0x0180;
    public static final int FILL_COLOR = 0x0181;
    public static final int FILL_OPACITY = 0x0182;
    public static final int FILL_BACK_COLOR = 0x0183;
    public static final int FILL_BACK_OPACITY = 0x0184;
    public static final int FILL_BLIP = 0x0186;
    public static final int FILL_ANGLE = 0x018B;
    public static final int FILL_FOCUS = 0x018C;
    /**
     * FILL_BOOLEANS, LINE_BOOLEANS and GROUP_BOOLEANS hold sets of bits rather than single values.
     * They are written through opt.setBoolean and read through opt.getBoolean, each with one of
     * the bit numbers below.
     */
    public static final int FILL_BOOLEANS = 0x01BF;
    public static final int LINE_COLOR = 0x01C0;
    public static final int LINE_OPACITY = 0x01C1;
    public static final int LINE_BACK_COLOR = 0x01C2;
    public static final int LINE_WIDTH = 0x01CB;
    public static final int LINE_STYLE = 0x01CD;
    public static final int LINE_DASHING = 0x01CE;
    public static final int LINE_START_ARROW = 0x01D0;
    public static final int LINE_END_ARROW = 0x01D1;
    public static final int LINE_START_ARROW_WIDTH = 0x01D2;
    public static final int LINE_START_ARROW_LENGTH = 0x01D3;
    public static final int LINE_END_ARROW_WIDTH = 0x01D4;
    public static final int LINE_END_ARROW_LENGTH = 0x01D5;
    public static final int LINE_JOIN = 0x01D6;
    public static final int LINE_CAP = 0x01D7;
    public static final int LINE_BOOLEANS = 0x01FF;
    public static final int GROUP_BOOLEANS = 0x03BF;

    /** bits of the fill booleans */
    private static final int FILL_NO_HIT_TEST = 0;
    /**
     * Bit numbers inside FILL_BOOLEANS: bit 0 is the no-hit-test flag and bit 4 the filled flag.
     */
    private static final int FILL_FILLED = 4;
    /** bits of the line booleans */
    private static final int LINE_NO_DRAW_DASH = 0;
    /**
     * Bit 3 of LINE_BOOLEANS is the line-on flag; bit 0 is the no-draw-dash flag.
     */
    private static final int LINE_ON = 3;
    /** bits of the group booleans */
    private static final int HIDDEN = 1;

    /**
     * Scale of 16.16 fixed point: one whole unit is 65536, so 0.5 is stored as 32768.
     */
    private static final double FIXED = 65536.0;

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private OptHelper() {
    }

    /**
     * Packs the colour's type into the top byte and its value into the low 24 bits. With type 0x08
     * and value 0x000003 the result is 0x08000003. Only the low 8 bits of type and the low 24 bits
     * of value survive, and color must not be null.
     */
    public static int toColorRef(MSOColor color) {
        return (color.type & 0xff) << 24 | (color.value & 0xFFFFFF);
    }

    /**
     * Unpacks a reference made by toColorRef. The unsigned shift keeps a top byte of 0x80 or more
     * positive, so 0x10000005 gives type 0x10 and value 5.
     */
    public static MSOColor fromColorRef(int ref) {
        return new MSOColor((ref >>> 24) & 0xff, ref & 0xFFFFFF);
    }

    /**
     * Rounds to the nearest 1/65536: a rotation of 45.0 becomes 2949120 and an opacity of 0.25
     * becomes 16384. Math.round returns a long and the int cast keeps only its low 32 bits, so
     * inputs beyond about ±32767 wrap around.
     */
    private static int toFixed(double v) {
        return (int) Math.round(v * FIXED);
    }

    /**
     * Inverse of toFixed up to rounding: 0x10000 gives 1.0 and 32768 gives 0.5, and negative
     * values stay negative.
     */
    private static double fromFixed(int v) {
        return v / FIXED;
    }

    /**
     * Passes straight through to opt, for callers that know the set id and bit number themselves.
     */
    public static void setBooleanBit(MsofbtOPT opt, int setId, int bit, boolean value) {
        opt.setBoolean(setId, bit, value);
    }

    public static void setFillType(MsofbtOPT opt, int type) {
        opt.setProperty(FILL_TYPE, type);
    }

    /**
     * Sets bit FILL_FILLED of FILL_BOOLEANS. writeFill calls this when the fill format defines
     * FILLED.
     */
    public static void setFilled(MsofbtOPT opt, boolean filled) {
        opt.setBoolean(FILL_BOOLEANS, FILL_FILLED, filled);
    }

    /** The same as {@link #setFilled}: the fill booleans with the shape filled or not. */
    public static void setFillBooleans(MsofbtOPT opt, boolean filled) {
        setFilled(opt, filled);
    }

    /**
     * Sets bit 0 of the fill booleans. The shape read and write paths never touch this bit; only
     * this method and setBooleanBit write it.
     */
    public static void setNoFillHitTest(MsofbtOPT opt, boolean value) {
        opt.setBoolean(FILL_BOOLEANS, FILL_NO_HIT_TEST, value);
    }

    /**
     * writeLine sets this bit when the line format defines LINE_ON, and readLine reads the same
     * bit back into setLineOn.
     */
    public static void setLine(MsofbtOPT opt, boolean on) {
        opt.setBoolean(LINE_BOOLEANS, LINE_ON, on);
    }

    /**
     * Like setNoFillHitTest, this writes a bit that writeShape and readShape leave alone.
     */
    public static void setNoLineDrawDash(MsofbtOPT opt, boolean value) {
        opt.setBoolean(LINE_BOOLEANS, LINE_NO_DRAW_DASH, value);
    }

    /**
     * colorRef must already be packed, for example by toColorRef; it is stored as given.
     */
    public static void setLineColor(MsofbtOPT opt, int colorRef) {
        opt.setProperty(LINE_COLOR, colorRef);
    }

    public static void setFillColor(MsofbtOPT opt, int colorRef) {
        opt.setProperty(FILL_COLOR, colorRef);
    }

    public static void setFillBackColor(MsofbtOPT opt, int colorRef) {
        opt.setProperty(FILL_BACK_COLOR, colorRef);
    }

    /** The shadow's colour (shadowColor, 0x0201). */
    public static void setShadowColor(MsofbtOPT opt, int colorRef) {
        // The shadow ids are written as literals here. No shape-level write or read in this class
        // carries shadow colours.
        opt.setProperty(0x0201, colorRef);
    }

    /** The shadow's highlight colour (shadowHighlight, 0x0202). */
    public static void setShadowHighlightColor(MsofbtOPT opt, int colorRef) {
        opt.setProperty(0x0202, colorRef);
    }

    public static void setLineBackColor(MsofbtOPT opt, int colorRef) {
        opt.setProperty(LINE_BACK_COLOR, colorRef);
    }

    /** Puts the properties shape defines itself into opt. */
    public static void writeShape(IShape shape, MsofbtOPT opt) {
        // Only explicitly defined properties are written, so values the shape merely inherits or
        // defaults are left out of opt.
        if (shape.isDefined(IShape.ROTATION)) {
            opt.setProperty(ROTATION, toFixed(shape.getRotation()));
        }
        // Adjust values are written only for a DefaultShape, and only at the indices
        // isDefined_AdjustValue reports. Other IShape types write no adjust ids.
        if (shape instanceof DefaultShape) {
            DefaultShape ds = (DefaultShape) shape;
            for (int i = 0; i < ADJUST_COUNT; i++) {
                if (ds.isDefined_AdjustValue(i)) {
                    opt.setProperty(ADJUST_FIRST + i, ds.getOwnAdjustValue(i));
                }
            }
        }
        if (shape.isDefined(IShape.FILL_FORMAT)) {
            writeFill(shape.getFillFormat(), opt);
        }
        if (shape.isDefined(IShape.LINE_FORMAT)) {
            writeLine(shape.getLineFormat(), opt);
        }
        if (shape.isDefined(IShape.BLIP_FORMAT)) {
            BlipFormat blip = shape.getBlipFormat();
            if (blip.isDefined(BlipFormat.PICTURE_ID)) {
                opt.setPropertyWithFlags(PIB, blip.getPictureId(), true, false);
            }
            // Crop top and left are stored as the bounds' fractions themselves. Bottom and right
            // are stored as 1 minus the bound, so a bottom of 0.9 becomes a crop of 0.1, which is
            // 6554 in fixed point. readShape undoes this with the same subtraction.
            if (blip.isDefined(BlipFormat.ratioBoundsKey)) {
                RatioBounds crop = blip.getRatioBounds();
                opt.setProperty(CROP_TOP, toFixed(crop.top));
                opt.setProperty(CROP_BOTTOM, toFixed(1 - crop.bottom));
                opt.setProperty(CROP_LEFT, toFixed(crop.left));
                opt.setProperty(CROP_RIGHT, toFixed(1 - crop.right));
            }
        }
        if (shape.isDefined(IShape.HIDDEN)) {
            // The hidden flag is bit 1 of GROUP_BOOLEANS.
            opt.setBoolean(GROUP_BOOLEANS, HIDDEN, shape.isHidden());
        }
        // Runs once, after every property has been set, so it sees the finished table.
        opt.normalize();
    }

    /**
     * Writes each fill property under its own id only when the format defines it. Opacities and
     * the angle go through toFixed, colours through toColorRef, and the picture id through the
     * same setPropertyWithFlags call used for PIB.
     */
    private static void writeFill(FillFormat fill, MsofbtOPT opt) {
        if (fill.isDefined(FillFormat.TYPE)) {
            opt.setProperty(FILL_TYPE, fill.getType());
        }
        if (fill.isDefined(FillFormat.COLOR)) {
            opt.setProperty(FILL_COLOR, toColorRef(fill.getColor()));
        }
        if (fill.isDefined(FillFormat.OPACITY)) {
            opt.setProperty(FILL_OPACITY, toFixed(fill.getOpacity()));
        }
        if (fill.isDefined(FillFormat.BACK_COLOR)) {
            opt.setProperty(FILL_BACK_COLOR, toColorRef(fill.getBackColor()));
        }
        if (fill.isDefined(FillFormat.BACK_OPACITY)) {
            opt.setProperty(FILL_BACK_OPACITY, toFixed(fill.getBackOpacity()));
        }
        if (fill.isDefined(FillFormat.PICTURE_ID)) {
            opt.setPropertyWithFlags(FILL_BLIP, fill.getPictureId(), true, false);
        }
        if (fill.isDefined(FillFormat.ANGLE)) {
            opt.setProperty(FILL_ANGLE, toFixed(fill.getAngle()));
        }
        if (fill.isDefined(FillFormat.FOCUS)) {
            // Focus is stored as a plain rounded integer, not fixed point, so 50.4 becomes 50.
            // readFill passes the int back unchanged.
            opt.setProperty(FILL_FOCUS, (int) Math.round(fill.getFocus()));
        }
        if (fill.isDefined(FillFormat.FILLED)) {
            setFilled(opt, fill.isFilled());
        }
    }

    private static void writeLine(LineFormat line, MsofbtOPT opt) {
        if (line.isDefined(LineFormat.COLOR)) {
            opt.setProperty(LINE_COLOR, toColorRef(line.getColor()));
        }
        if (line.isDefined(LineFormat.OPACITY)) {
            opt.setProperty(LINE_OPACITY, toFixed(line.getOpacity()));
        }
        if (line.isDefined(LineFormat.BACK_COLOR)) {
            opt.setProperty(LINE_BACK_COLOR, toColorRef(line.getBackColor()));
        }
        if (line.isDefined(LineFormat.WIDTH)) {
            // The width is written as the int the format returns, with no conversion.
            opt.setProperty(LINE_WIDTH, line.getLineWidth());
        }
        // Each row of intMap pairs a property id with a LINE_INT_KEYS index, so LINE_STYLE goes
        // with COMPOUND_TYPE and LINE_CAP with CAP_TYPE. readLine walks the same table, so both
        // directions stay in step only while the two arrays are edited together.
        int[][] ints = intMap();
        for (int[] m : ints) {
            IShape.Key key = LINE_INT_KEYS[m[1]];
            if (line.isDefined(key)) {
                opt.setProperty(m[0], line.getIntProperty(key));
            }
        }
        if (line.isDefined(LineFormat.LINE_ON)) {
            setLine(opt, line.isStroked());
        }
    }

    /**
     * Order matters here: position i is the index intMap names, so inserting a key shifts every
     * later mapping.
     */
    private static final IShape.Key[] LINE_INT_KEYS = { LineFormat.COMPOUND_TYPE,
            LineFormat.DASH_STYLE, LineFormat.HEAD_END_TYPE, LineFormat.TAIL_END_TYPE,
            LineFormat.HEAD_END_WIDTH, LineFormat.HEAD_END_LENGTH, LineFormat.TAIL_END_WIDTH,
            LineFormat.TAIL_END_LENGTH, LineFormat.LINE_JOIN_TYPE, LineFormat.CAP_TYPE };

    /** {property id, index in LINE_INT_KEYS} */
    private static int[][] intMap() {
        // A new array is built on every call. Its second column must stay within 0 to 9, the
        // bounds of LINE_INT_KEYS.
        return new int[][] { { LINE_STYLE, 0 }, { LINE_DASHING, 1 }, { LINE_START_ARROW, 2 },
                { LINE_END_ARROW, 3 }, { LINE_START_ARROW_WIDTH, 4 },
                { LINE_START_ARROW_LENGTH, 5 }, { LINE_END_ARROW_WIDTH, 6 },
                { LINE_END_ARROW_LENGTH, 7 }, { LINE_JOIN, 8 }, { LINE_CAP, 9 } };
    }

    /** Sets on shape the formats and properties opt gives. */
    public static void readShape(MsofbtOPT opt, IShape shape) {
        // Each property is copied only when opt defines its id, so anything already set on the
        // shape and missing from opt is kept.
        if (opt.isDefined(ROTATION)) {
            shape.setRotation(fromFixed(opt.getProperty(ROTATION, 0)));
        }
        // Unlike writeShape, this sets adjust values on any IShape, at index id minus
        // ADJUST_FIRST.
        for (int i = 0; i < ADJUST_COUNT; i++) {
            if (opt.isDefined(ADJUST_FIRST + i)) {
                shape.setAdjustValue(i, opt.getProperty(ADJUST_FIRST + i, 0));
            }
        }
        // readFill and readLine return null when opt has none of their properties, and the shape's
        // existing format is then not replaced.
        FillFormat fill = readFill(opt);
        if (fill != null) {
            shape.setFillFormat(fill);
        }
        LineFormat line = readLine(opt);
        if (line != null) {
            shape.setLineFormat(line);
        }
        // A blip format is made when opt has the picture id or any one crop side. Missing crop
        // sides read as 0, which gives left and top 0 and right and bottom 1. A table holding only
        // CROP_TOP 16384 therefore gives a top of 0.25 with the other sides uncropped.
        if (opt.isDefined(PIB) || opt.isDefined(CROP_TOP) || opt.isDefined(CROP_LEFT)
                || opt.isDefined(CROP_BOTTOM) || opt.isDefined(CROP_RIGHT)) {
            BlipFormat blip = new BlipFormat();
            if (opt.isDefined(PIB)) {
                blip.setPictureId(opt.getProperty(PIB, 0));
            }
            if (opt.isDefined(CROP_TOP) || opt.isDefined(CROP_LEFT) || opt.isDefined(CROP_BOTTOM)
                    || opt.isDefined(CROP_RIGHT)) {
                blip.setRatioBounds(new RatioBounds(fromFixed(opt.getProperty(CROP_LEFT, 0)),
                        fromFixed(opt.getProperty(CROP_TOP, 0)),
                        1 - fromFixed(opt.getProperty(CROP_RIGHT, 0)),
                        1 - fromFixed(opt.getProperty(CROP_BOTTOM, 0))));
            }
            shape.setBlipFormat(blip);
        }
        // A null result means opt does not hold this bit, and the shape's hidden state is left as
        // it was.
        Boolean hidden = opt.getBoolean(GROUP_BOOLEANS, HIDDEN);
        if (hidden != null) {
            shape.setHidden(hidden.booleanValue());
        }
    }

    /**
     * Builds a fresh FillFormat, setting each property opt defines and recording in any whether at
     * least one was found. If none was found it returns null instead of an empty format.
     */
    private static FillFormat readFill(MsofbtOPT opt) {
        FillFormat fill = new FillFormat();
        boolean any = false;
        if (opt.isDefined(FILL_TYPE)) {
            fill.setType(opt.getProperty(FILL_TYPE, 0));
            any = true;
        }
        if (opt.isDefined(FILL_COLOR)) {
            fill.setColor(fromColorRef(opt.getProperty(FILL_COLOR, 0)));
            any = true;
        }
        if (opt.isDefined(FILL_OPACITY)) {
            // For example, a table value of 0x8000 becomes an opacity of 0.5.
            fill.setOpacity(fromFixed(opt.getProperty(FILL_OPACITY, 0x10000)));
            any = true;
        }
        if (opt.isDefined(FILL_BACK_COLOR)) {
            fill.setBackColor(fromColorRef(opt.getProperty(FILL_BACK_COLOR, 0)));
            any = true;
        }
        if (opt.isDefined(FILL_BACK_OPACITY)) {
            fill.setBackOpacity(fromFixed(opt.getProperty(FILL_BACK_OPACITY, 0x10000)));
            any = true;
        }
        if (opt.isDefined(FILL_BLIP)) {
            fill.setPictureId(opt.getProperty(FILL_BLIP, 0));
            any = true;
        }
        if (opt.isDefined(FILL_ANGLE)) {
            fill.setAngle(fromFixed(opt.getProperty(FILL_ANGLE, 0)));
            any = true;
        }
        if (opt.isDefined(FILL_FOCUS)) {
            fill.setFocus(opt.getProperty(FILL_FOCUS, 0));
            any = true;
        }
        // The filled bit counts only when getBoolean returns non-null, and it then also sets any.
        Boolean filled = opt.getBoolean(FILL_BOOLEANS, FILL_FILLED);
        if (filled != null) {
            fill.setFilled(filled.booleanValue());
            any = true;
        }
        return any ? fill : null;
    }

    /**
     * Mirrors readFill for the outline: it returns null when opt defines none of the line ids and
     * not the line-on bit.
     */
    private static LineFormat readLine(MsofbtOPT opt) {
        LineFormat line = new LineFormat();
        boolean any = false;
        if (opt.isDefined(LINE_COLOR)) {
            line.setColor(fromColorRef(opt.getProperty(LINE_COLOR, 0)));
            any = true;
        }
        if (opt.isDefined(LINE_OPACITY)) {
            line.setOpacity(fromFixed(opt.getProperty(LINE_OPACITY, 0x10000)));
            any = true;
        }
        if (opt.isDefined(LINE_BACK_COLOR)) {
            line.setBackColor(fromColorRef(opt.getProperty(LINE_BACK_COLOR, 0)));
            any = true;
        }
        if (opt.isDefined(LINE_WIDTH)) {
            line.setLineWidth(opt.getProperty(LINE_WIDTH, 9525));
            any = true;
        }
        // Uses the same id-to-key table as writeLine, so each defined id lands on the key its row
        // names.
        for (int[] m : intMap()) {
            if (opt.isDefined(m[0])) {
                line.setIntProperty(LINE_INT_KEYS[m[1]], opt.getProperty(m[0], 0));
                any = true;
            }
        }
        Boolean on = opt.getBoolean(LINE_BOOLEANS, LINE_ON);
        if (on != null) {
            line.setLineOn(on.booleanValue());
            any = true;
        }
        return any ? line : null;
    }
}
