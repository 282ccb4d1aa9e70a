package com.tf.show.filter.binary.record.anim;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;

import java.nio.charset.StandardCharsets;

/**
 * The record types of a slide's time nodes and build list in its ___PPT10 tag, the values their
 * atoms give by number (each table lists the xml tokens of the timing tree by their binary
 * value), and the making and reading of their atoms.
 */
public final class TimeRecords {

    private TimeRecords() {
    }

    public static final int CONDITION_CONTAINER = 0xF125;
    public static final int NODE = 0xF127;
    public static final int CONDITION = 0xF128;
    public static final int BEHAVIOR_CONTAINER = 0xF12A;
    public static final int ANIMATE_CONTAINER = 0xF12B;
    public static final int COLOR_CONTAINER = 0xF12C;
    public static final int EFFECT_CONTAINER = 0xF12D;
    public static final int MOTION_CONTAINER = 0xF12E;
    public static final int ROTATION_CONTAINER = 0xF12F;
    public static final int SCALE_CONTAINER = 0xF130;
    public static final int SET_CONTAINER = 0xF131;
    public static final int COMMAND_CONTAINER = 0xF132;
    public static final int BEHAVIOR = 0xF133;
    public static final int ANIMATE = 0xF134;
    public static final int COLOR = 0xF135;
    public static final int EFFECT = 0xF136;
    public static final int MOTION = 0xF137;
    public static final int ROTATION = 0xF138;
    public static final int SCALE = 0xF139;
    public static final int SET = 0xF13A;
    public static final int COMMAND = 0xF13B;
    public static final int VISUAL_ELEMENT = 0xF13C;
    public static final int PROPERTY_LIST = 0xF13D;
    public static final int STRING_LIST = 0xF13E;
    public static final int VALUE_LIST = 0xF13F;
    public static final int ITERATE = 0xF140;
    public static final int SEQUENCE = 0xF141;
    public static final int VARIANT = 0xF142;
    public static final int ANIMATION_VALUE = 0xF143;
    public static final int EXT_TIME_NODE = BRTimeNode.TYPE;
    public static final int VISUAL_SHAPE = 0x2AFB;
    public static final int VISUAL_PAGE = 0x2B01;
    public static final int BUILD_ATOM = 0x2B03;
    public static final int PARA_BUILD = 0x2B08;
    public static final int PARA_BUILD_ATOM = 0x2B09;

    /** Condition containers by their instance: begin, end, end sync, next, previous. */
    public static final int BEGIN = 1, END = 2, NEXT = 4, PREVIOUS = 5;

    /** Time node properties (the instance of their variant). */
    public static final int DISPLAY = 0x2, PRESET_ID = 0x9, PRESET_SUBTYPE = 0xA, PRESET_CLASS = 0xB,
            AFTER_EFFECT = 0xD, GROUP_ID = 0x13, NODE_TYPE = 0x14, PLACEHOLDER_NODE = 0x15;

    public static final String[] FILL = { "remove", "freeze", "hold", "transition" };
    public static final String[] RESTART = { null, "always", "whenNotActive", "never" };
    public static final String[] PRESET_CLASSES = { null, "entr", "exit", "emph", "path", "verb", "mediacall" };
    public static final String[] NODE_TYPES = { null, "clickEffect", "withEffect", "afterEffect", "mainSeq",
            "interactiveSeq", "clickPar", "withGroup", "afterGroup", "tmRoot" };
    public static final String[] EVENTS = { null, "onBegin", "onEnd", "begin", "end", "onClick", "onDblClick",
            "onMouseOver", "onMouseOut", "onNext", "onPrev", "onStopAudio" };
    public static final String[] RUNTIME_NODES = { "first", "last", "all" };
    public static final String[] NEXT_ACTIONS = { "none", "seek" };
    public static final String[] PREVIOUS_ACTIONS = { "none", "skipTimed" };
    public static final String[] TRANSITIONS = { "in", "out", "none" };
    public static final String[] VALUE_TYPES = { "str", "num", "clr" };
    public static final String[] CALC_MODES = { "discrete", "lin", "fmla" };
    public static final String[] ADDITIVE = { "base", "sum", "repl", "mult", "none" };
    public static final String[] ACCUMULATE = { "none", "always" };
    public static final String[] TRANSFORMS = { "pt", "img" };
    public static final String[] ORIGINS = { null, "parent", "layout" };
    public static final String[] COMMANDS = { "evt", "call", "verb" };
    public static final String[] ITERATE_TYPES = { "el", "wd", "lt" };
    public static final String[] COLOR_SPACES = { "rgb", "hsl" };
    public static final String[] COLOR_DIRECTIONS = { "cw", "ccw" };
    public static final String[] PARA_BUILDS = { "allAtOnce", "p", "cust", "whole" };

    /** The binary value of an xml token, or -1 when the table does not hold it (or it is null). */
    public static int index(String[] table, String token) {
        if (token != null) {
            for (int i = 0; i < table.length; i++) {
                if (token.equals(table[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The token of a binary value, or null when it is out of the table. */
    public static String token(String[] table, int value) {
        return value >= 0 && value < table.length ? table[value] : null;
    }

    public static MContainer container(int type, int instance) {
        return new MContainer(new MHeader(0xF, instance, type, 0));
    }

    public static MAtom atom(int type, int instance, byte[] data) {
        MAtom atom = new MAtom(new MHeader(0, instance, type, data.length));
        atom.data = data;
        return atom;
    }

    /** The values as little-endian 4-byte integers. */
    public static byte[] ints(int... values) {
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            MsoRecordUtils.putInt(b, i * 4, values[i]);
        }
        return b;
    }

    /** The index-th 4-byte integer of an atom, 0 past its end. */
    public static int intAt(MRecord atom, int index) {
        byte[] b = atom instanceof MAtom ? ((MAtom) atom).data : null;
        return b != null && b.length >= index * 4 + 4 ? MsoRecordUtils.readInt(b, index * 4) : 0;
    }

    public static float floatAt(MRecord atom, int index) {
        return Float.intBitsToFloat(intAt(atom, index));
    }

    /**
     * A TimeVariant: a type byte (bool 0, int 1, float 2, string 3) and the value (a string in
     * UTF-16 ending with a zero character).
     */
    public static MAtom variant(int instance, Object value) {
        byte[] b;
        if (value instanceof Boolean) {
            b = new byte[] { 0, (byte) (((Boolean) value).booleanValue() ? 1 : 0) };
        } else if (value instanceof Float || value instanceof Double) {
            b = new byte[5];
            b[0] = 2;
            MsoRecordUtils.putInt(b, 1, Float.floatToIntBits(((Number) value).floatValue()));
        } else if (value instanceof Number) {
            b = new byte[5];
            b[0] = 1;
            MsoRecordUtils.putInt(b, 1, ((Number) value).intValue());
        } else {
            byte[] s = (String.valueOf(value) + '\0').getBytes(StandardCharsets.UTF_16LE);
            b = new byte[s.length + 1];
            b[0] = 3;
            System.arraycopy(s, 0, b, 1, s.length);
        }
        return atom(VARIANT, instance, b);
    }

    /** The value of a TimeVariant: a Boolean, Integer, Float or String; null when unreadable. */
    public static Object variantValue(MRecord record) {
        byte[] b = record instanceof MAtom ? ((MAtom) record).data : null;
        if (b == null || b.length < 2) {
            return null;
        }
        switch (b[0]) {
        case 0: return Boolean.valueOf(b[1] != 0);
        case 1: return b.length >= 5 ? Integer.valueOf(MsoRecordUtils.readInt(b, 1)) : null;
        case 2: return b.length >= 5 ? Float.valueOf(Float.intBitsToFloat(MsoRecordUtils.readInt(b, 1))) : null;
        case 3:
            String s = new String(b, 1, (b.length - 1) & ~1, StandardCharsets.UTF_16LE);
            int end = s.indexOf('\0');
            return end >= 0 ? s.substring(0, end) : s;
        default: return null;
        }
    }
}
