/*
 * Turns a slide's timing tree into binary animation records. build takes the first node of the
 * time node list as the root and timeNode walks the tree recursively, filling one container per
 * node with its atom, property list, behavior, iterate and sequence atoms, conditions and child
 * containers. Behavior nodes are built by behavior and commonBehavior, targets by visualElement,
 * and values by variantValue and color. Enumerated attributes are looked up by index; the code
 * treats a negative index as not given, writing 0 for the value and leaving its flag bit clear.
 * The build list comes from the timing's paragraph builds.
 */
package com.tf.show.filter.binary.ex;

import static com.tf.show.filter.binary.record.anim.TimeRecords.*;

import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.filter.binary.record.anim.BRBuildList;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRTimeNode;
import com.tf.show.filter.binary.util.RecordFactory;

/**
 * Makes the animation records of a slide for its ___PPT10 tag (time nodes, their hash, the
 * build list) from the slide's timing: each time node of the tree (parallel, sequence and the
 * set, animate, colour, effect, scale, rotation, motion and command behaviors) becomes a time node
 * container with its atom, properties, iteration, conditions and children; the paragraph builds
 * become the build list.
 */
public class SlideTimingBuilder {

    private final Slide slide;

    /**
     * build reads the slide's timing on each call, so changes made to the slide between calls show
     * up in the next result.
     */
    public SlideTimingBuilder(Slide slide) {
        this.slide = slide;
    }

    /** The records of the slide's animations, or null when there are none to write. */
    public BinaryTagData build() {
        SlideTiming timing = slide.getTiming();
        CTTimeNodeList list = timing != null ? timing.getTimeNodeList() : null;
        // A slide with no timing, no node list or an empty list yields null, so the caller writes
        // no animation records.
        if (list == null || list.getChildNodes().isEmpty()) {
            return null;
        }
        // Only the first node of the list is written, as the root container with instance 1; the
        // nodes below it come in through timeNode's recursion.
        BRTimeNode root = new BRTimeNode(new MHeader(0xF, 1, BRTimeNode.TYPE, 0));
        // If the root has no cTn, or is a behavior of a kind that is not handled, nothing is
        // written at all.
        if (!timeNode(list.getChildNodes().get(0), root)) {
            return null;
        }
        BinaryTagData data = (BinaryTagData) RecordFactory.create(5003);
        // The tag data receives the root and a new hash atom whose header declares 4 bytes of
        // data.
        data.setTiming(root, new BRHashCodeAtom(new MHeader(0, 0, BRHashCodeAtom.TYPE, 4)));
        // buildList gives null when the timing has no build list or the list has no paragraph
        // builds.
        data.buildList = buildList(timing.getBuildList());
        return data;
    }

    /**
     * A null element or a missing attribute gives null, so callers can pass optional children
     * straight through, for example number(range, "st") when there is no range.
     */
    private static String xml(DocElement e, String name) {
        DocAttribute a = e != null ? e.getAttribute(name) : null;
        return a != null ? a.getXmlValue() : null;
    }

    /**
     * The text is parsed as a double and truncated toward zero, so "1500.7" gives 1500 and "-2.5"
     * gives -2. An absent value gives 0, and non-numeric text throws NumberFormatException.
     */
    private static int number(DocElement e, String name) {
        String v = xml(e, name);
        return v != null ? (int) Double.parseDouble(v) : 0;
    }

    /** Fills c with the time node's records; false when the node is of no kind written. */
    private boolean timeNode(DocElement node, MContainer c) {
        String name = node.getName();
        int type;
        DocElement ctn;
        MContainer behavior = null;
        // par and excl are written as type 0 and seq as type 1. Every other name is taken to be a
        // behavior of type 2, whose cTn sits under cBhvr rather than directly under the node.
        if ("par".equals(name) || "excl".equals(name) || "seq".equals(name)) {
            type = "seq".equals(name) ? 1 : 0;
            ctn = node.getChildNode("cTn");
        } else {
            type = 2;
            DocElement common = node.getChildNode("cBhvr");
            ctn = common != null ? common.getChildNode("cTn") : null;
            behavior = ctn != null ? behavior(node, common) : null;
            // behavior returns null for names it does not handle, so such a node returns false and
            // its parent drops it.
            if (behavior == null) {
                return false;
            }
        }
        if (ctn == null) {
            return false;
        }
        // The flags mark which fields are set: 1 for fill, 2 for restart (only when its index is
        // above 0, so index 0 counts as unset), 8 always, and 0x10 for a duration. For example, a
        // seq with no fill or restart and a duration of 500 gives the fields 0, 0, 1, 0, 0, 0,
        // 500, 0x18.
        int fill = index(FILL, xml(ctn, "fill"));
        int restart = index(RESTART, xml(ctn, "restart"));
        AnimTime dur = (AnimTime) ctn.getAttributeValue("dur");
        int flags = (fill >= 0 ? 1 : 0) | (restart > 0 ? 2 : 0) | 8 | (dur != null ? 0x10 : 0);
        c.add(atom(NODE, 0, ints(0, Math.max(restart, 0), type, Math.max(fill, 0), 0, 0,
                dur != null ? (int) dur.value() : 0, flags)));

        // Properties absent from cTn are skipped, and the list is added only when at least one of
        // them was written.
        MContainer props = container(PROPERTY_LIST, 0);
        property(props, DISPLAY, ctn, "display");
        property(props, PRESET_ID, ctn, "presetID");
        property(props, PRESET_SUBTYPE, ctn, "presetSubtype");
        property(props, PRESET_CLASS, ctn, "presetClass");
        property(props, AFTER_EFFECT, ctn, "afterEffect");
        property(props, GROUP_ID, ctn, "grpId");
        property(props, NODE_TYPE, ctn, "nodeType");
        property(props, PLACEHOLDER_NODE, ctn, "nodePh");
        if (props.getChildCount() > 0) {
            c.add(props);
        }
        // The order inside a node container is: atom, properties, behavior, iterate, sequence
        // atom, begin and end conditions, children, then next and previous conditions.
        if (behavior != null) {
            c.add(behavior);
        }
        DocElement iterate = ctn.getChildNode("iterate");
        if (iterate != null) {
            // the interval in thousandths of a percent (tmPct) or in milliseconds (tmAbs)
            DocElement pct = iterate.getChildNode("tmPct");
            DocElement abs = iterate.getChildNode("tmAbs");
            int kind = index(ITERATE_TYPES, xml(iterate, "type"));
            String backwards = xml(iterate, "backwards");
            // The first field comes from tmPct when it is present, otherwise from tmAbs (0 when
            // neither is there). The flags are 1 when backwards is given, 2 when the type is
            // known, and 0xC when either interval is given.
            c.add(atom(ITERATE, 0, ints(pct != null ? number(pct, "val") : number(abs, "val"), Math.max(kind, 0),
                    "1".equals(backwards) ? 1 : 0, pct != null ? 1 : 0, (backwards != null ? 1 : 0) | (kind >= 0 ? 2 : 0)
                    | (pct != null || abs != null ? 0xC : 0))));
        }
        // Only sequences carry this atom. nextAc, prevAc and concurrent are read from the seq node
        // itself, not from its cTn.
        if (type == 1) {
            int next = index(NEXT_ACTIONS, xml(node, "nextAc"));
            int prev = index(PREVIOUS_ACTIONS, xml(node, "prevAc"));
            String concurrent = xml(node, "concurrent");
            c.add(atom(SEQUENCE, 0, ints("1".equals(concurrent) ? 1 : 0, Math.max(next, 0), Math.max(prev, 0), 0,
                    (concurrent != null ? 1 : 0) | (next >= 0 ? 2 : 0) | (prev >= 0 ? 4 : 0))));
        }
        conditions(c, ctn.getChildNode("stCondLst"), BEGIN);
        conditions(c, ctn.getChildNode("endCondLst"), END);
        DocElement children = ctn.getChildNode("childTnLst");
        if (children != null) {
            for (DocElement child : children.getChildNodes()) {
                // Each child gets its own container with instance 1. A child whose timeNode
                // returns false is dropped, and its siblings are still written.
                MContainer cc = container(EXT_TIME_NODE, 1);
                if (timeNode(child, cc)) {
                    c.add(cc);
                }
            }
        }
        // Unlike the begin and end lists, these two lists are read from the node, not from its
        // cTn.
        conditions(c, node.getChildNode("nextCondLst"), NEXT);
        conditions(c, node.getChildNode("prevCondLst"), PREVIOUS);
        return true;
    }

    /** A time node property as a variant: enumerations by their number, the rest as they are. */
    private static void property(MContainer props, int id, DocElement ctn, String name) {
        String v = xml(ctn, name);
        if (v == null) {
            return;
        }
        Object value;
        // An enumeration value missing from its table drops the property. Boolean properties are
        // true only for "1". Any other property must be integer text such as "10", or
        // Integer.valueOf throws.
        if (id == PRESET_CLASS || id == NODE_TYPE) {
            int i = index(id == PRESET_CLASS ? PRESET_CLASSES : NODE_TYPES, v);
            if (i < 0) {
                return;
            }
            value = Integer.valueOf(i);
        } else if (id == DISPLAY || id == AFTER_EFFECT || id == PLACEHOLDER_NODE) {
            value = Boolean.valueOf("1".equals(v));
        } else {
            value = Integer.valueOf(v);
        }
        props.add(variant(id, value));
    }

    /**
     * Each cond becomes a container that carries the list's instance. The object kind is 1 for a
     * visual target, 2 for a time node by its id, 3 for a runtime node, and 0 when none is given.
     * A recognised target takes precedence over tn and rtn, and an unknown event is written as 0.
     */
    private static void conditions(MContainer c, DocElement list, int instance) {
        if (list == null) {
            return;
        }
        for (DocElement cond : list.getChildNodes("cond")) {
            int object = 0;
            int id = 0;
            // A target of a kind visualElement does not handle gives null here, so a tn or rtn of
            // the same cond is used instead.
            MContainer visual = visualElement(cond.getChildNode("tgtEl"));
            DocElement tn = cond.getChildNode("tn");
            DocElement rtn = cond.getChildNode("rtn");
            if (visual != null) {
                object = 1;
            } else if (tn != null) {
                object = 2;
                id = number(tn, "val");
            } else if (rtn != null) {
                object = 3;
                id = Math.max(0, index(RUNTIME_NODES, xml(rtn, "val")));
            }
            AnimTime delay = (AnimTime) cond.getAttributeValue("delay");
            MContainer cc = container(CONDITION_CONTAINER, instance);
            cc.add(atom(CONDITION, 0, ints(object, Math.max(0, index(EVENTS, xml(cond, "evt"))), id,
                    delay != null ? (int) delay.value() : 0)));
            if (visual != null) {
                cc.add(visual);
            }
            c.add(cc);
        }
    }

    /**
     * The element a target names: a shape (with the range of its text when it names one) or the
     * slide; null for other targets.
     */
    private static MContainer visualElement(DocElement tgtEl) {
        if (tgtEl == null) {
            return null;
        }
        MContainer c = container(VISUAL_ELEMENT, 0);
        DocElement sp = tgtEl.getChildNode("spTgt");
        // The fields are 2 when a paragraph range is given (otherwise 0), then 1, the shape id,
        // and the range's start and end. For example, spid 4 with a range from 0 to 2 gives 2, 1,
        // 4, 0, 2; with no range the start and end are 0.
        if (sp != null) {
            DocElement tx = sp.getChildNode("txEl");
            DocElement range = tx != null ? tx.getChildNode("pRg") : null;
            c.add(atom(VISUAL_SHAPE, 0, ints(range != null ? 2 : 0, 1, number(sp, "spid"),
                    number(range, "st"), number(range, "end"))));
        } else if (tgtEl.getChildNode("sldTgt") != null) {
            // A slide target is written as a single int, 1.
            c.add(atom(VISUAL_PAGE, 0, ints(1)));
        } else {
            return null;
        }
        return c;
    }

    /** The value of a variant element (p:to, p:val): its string, integer, float or boolean. */
    private static Object variantValue(DocElement v) {
        // Only the first child counts. A missing val or an unknown tag gives null, boolVal is true
        // for "1" or "true", and intVal or fltVal text that does not parse throws.
        DocElement value = v != null && !v.getChildNodes().isEmpty() ? v.getChildNodes().get(0) : null;
        String text = xml(value, "val");
        if (text == null) {
            return null;
        }
        switch (value.getName()) {
        case "intVal": return Integer.valueOf(text);
        case "fltVal": return Float.valueOf(text);
        case "boolVal": return Boolean.valueOf("1".equals(text) || "true".equals(text));
        case "strVal": return text;
        default: return null;
        }
    }

    /**
     * A colour of a colour behavior as a colour model: a scheme colour by its index (model 2),
     * any other by its red, green and blue (model 0); null for none.
     */
    private static int[] color(DocElement e) {
        // Only a CustomElement carrying an MSOColor is read. A scheme colour gives {2, its index,
        // 0, 0}; any other colour goes through java.awt.Color, so red 255, green 128, blue 0 gives
        // {0, 255, 128, 0}.
        Object o = e instanceof CustomElement ? ((CustomElement) e).getCustomObject() : null;
        if (!(o instanceof MSOColor)) {
            return null;
        }
        MSOColor color = (MSOColor) o;
        if (color.type == MSOColor.TYPE_SCHEME) {
            return new int[] { 2, color.value, 0, 0 };
        }
        java.awt.Color rgb = color.toColor(null);
        return new int[] { 0, rgb.getRed(), rgb.getGreen(), rgb.getBlue() };
    }

    private static float point(DocElement b, String child, String axis) {
        // Divides the child's axis attribute by 1000, so x="150000" gives 150.0; a missing child
        // or attribute gives 0.0.
        return number(b.getChildNode(child), axis) / 1000f;
    }

    /**
     * The bits are 1 for by, 2 for from and 4 for to, each set when that child is present; from
     * and to together give 6.
     */
    private static int pointFlags(DocElement b) {
        return (b.getChildNode("by") != null ? 1 : 0) | (b.getChildNode("from") != null ? 2 : 0)
                | (b.getChildNode("to") != null ? 4 : 0);
    }

    /**
     * Floats go into the int fields as their IEEE bit pattern, for example 1.0f as 0x3F800000.
     */
    private static int bits(float f) {
        return Float.floatToIntBits(f);
    }

    /** The behavior container of a behavior node, its common behavior last; null for other kinds. */
    private static MContainer behavior(DocElement b, DocElement common) {
        MContainer c;
        // Each case builds its container and atom and then breaks, so the common behavior is
        // appended last. The default case returns null before commonBehavior is ever reached.
        switch (b.getName()) {
        case "set": {
            Object to = variantValue(b.getChildNode("to"));
            c = container(SET_CONTAINER, 0);
            // Flag 1 means a to value follows, as variant 0.
            c.add(atom(SET, 0, ints(to != null ? 1 : 0, 0)));
            if (to != null) {
                c.add(variant(0, to));
            }
            break;
        }
        case "animEffect": {
            int transition = index(TRANSITIONS, xml(b, "transition"));
            String filter = xml(b, "filter");
            c = container(EFFECT_CONTAINER, 0);
            // Flag 1 means a known transition and flag 2 means a filter, which follows as variant
            // 1.
            c.add(atom(EFFECT, 0, ints((transition >= 0 ? 1 : 0) | (filter != null ? 2 : 0), Math.max(transition, 0))));
            if (filter != null) {
                c.add(variant(1, filter));
            }
            break;
        }
        case "anim": {
            int calc = index(CALC_MODES, xml(b, "calcmode"));
            int valueType = index(VALUE_TYPES, xml(b, "valueType"));
            DocElement values = b.getChildNode("tavLst");
            String[] byFromTo = { xml(b, "by"), xml(b, "from"), xml(b, "to") };
            // Bits 1, 2 and 4 mark by, from and to; 8 a known calcmode; 0x10 a value list; 0x20 a
            // known valueType. For example, from and to with a known calcmode give 2|4|8 = 0xE.
            int flags = (calc >= 0 ? 8 : 0) | (values != null ? 0x10 : 0) | (valueType >= 0 ? 0x20 : 0);
            for (int i = 0; i < 3; i++) {
                flags |= byFromTo[i] != null ? 1 << i : 0;
            }
            c = container(ANIMATE_CONTAINER, 0);
            c.add(atom(ANIMATE, 0, ints(Math.max(calc, 0), flags, Math.max(valueType, 0))));
            if (values != null) {
                MContainer list = container(VALUE_LIST, 0);
                for (DocElement tav : values.getChildNodes("tav")) {
                    String tm = xml(tav, "tm");
                    // A missing or "indefinite" tm is written as -1, and a non-integer tm throws.
                    // Each tav adds a time atom, a value variant (an empty string when there is
                    // none) and, if present, a formula as variant 1.
                    list.add(atom(ANIMATION_VALUE, 0, ints(tm == null || "indefinite".equals(tm) ? -1 : Integer.parseInt(tm))));
                    Object value = variantValue(tav.getChildNode("val"));
                    list.add(variant(0, value != null ? value : ""));
                    if (xml(tav, "fmla") != null) {
                        list.add(variant(1, xml(tav, "fmla")));
                    }
                }
                c.add(list);
            }
            // by, from and to follow the value list as variants 1, 2 and 3.
            for (int i = 0; i < 3; i++) {
                if (byFromTo[i] != null) {
                    c.add(variant(i + 1, byFromTo[i]));
                }
            }
            break;
        }
        case "animClr": {
            int space = index(COLOR_SPACES, xml(b, "clrSpc"));
            int direction = index(COLOR_DIRECTIONS, xml(b, "dir"));
            int[] from = color(b.getChildNode("from"));
            int[] to = color(b.getChildNode("to"));
            c = container(COLOR_CONTAINER, 0);
            // The flags are 2 for from, 4 for to, 8 for a known space and 0x10 for a known
            // direction. Four zero ints follow the space and direction, then the from and to
            // colours, each written as a model plus three components.
            c.add(atom(COLOR, 0, ints((from != null ? 2 : 0) | (to != null ? 4 : 0) | (space >= 0 ? 8 : 0)
                    | (direction >= 0 ? 0x10 : 0), Math.max(space, 0), Math.max(direction, 0), 0, 0, 0, 0,
                    from != null ? from[0] : 0, from != null ? from[1] : 0, from != null ? from[2] : 0, from != null ? from[3] : 0,
                    to != null ? to[0] : 0, to != null ? to[1] : 0, to != null ? to[2] : 0, to != null ? to[3] : 0)));
            break;
        }
        case "animScale": {
            String zoom = xml(b, "zoomContents");
            c = container(SCALE_CONTAINER, 0);
            // Flag 8 means zoomContents is given; the last field is 1 only when it is "1".
            c.add(atom(SCALE, 0, ints(pointFlags(b) | (zoom != null ? 8 : 0),
                    bits(point(b, "by", "x")), bits(point(b, "by", "y")), bits(point(b, "from", "x")),
                    bits(point(b, "from", "y")), bits(point(b, "to", "x")), bits(point(b, "to", "y")),
                    "1".equals(zoom) ? 1 : 0)));
            break;
        }
        case "animRot": {
            // Unlike scale and motion, these flags come from attributes rather than child
            // elements. Angles are divided by 60000, so by="5400000" gives 90.0.
            int flags = (xml(b, "by") != null ? 1 : 0) | (xml(b, "from") != null ? 2 : 0) | (xml(b, "to") != null ? 4 : 0);
            c = container(ROTATION_CONTAINER, 0);
            c.add(atom(ROTATION, 0, ints(flags, bits(number(b, "by") / 60000f), bits(number(b, "from") / 60000f),
                    bits(number(b, "to") / 60000f), 0)));
            break;
        }
        case "animMotion": {
            int origin = index(ORIGINS, xml(b, "origin"));
            String path = xml(b, "path");
            c = container(MOTION_CONTAINER, 0);
            // Flag 8 is set only for an origin index above 0, and a path adds flag 0x10 and
            // follows as variant 1.
            c.add(atom(MOTION, 0, ints(pointFlags(b) | (origin > 0 ? 8 : 0) | (path != null ? 0x10 : 0),
                    bits(point(b, "by", "x")), bits(point(b, "by", "y")), bits(point(b, "from", "x")),
                    bits(point(b, "from", "y")), bits(point(b, "to", "x")), bits(point(b, "to", "y")),
                    Math.max(origin, 0))));
            if (path != null) {
                c.add(variant(1, path));
            }
            break;
        }
        case "cmd": {
            int type = index(COMMANDS, xml(b, "type"));
            String cmd = xml(b, "cmd");
            c = container(COMMAND_CONTAINER, 0);
            // Flag 1 means a known command type and flag 2 means command text, which follows as
            // variant 1.
            c.add(atom(COMMAND, 0, ints((type >= 0 ? 1 : 0) | (cmd != null ? 2 : 0), Math.max(type, 0))));
            if (cmd != null) {
                c.add(variant(1, cmd));
            }
            break;
        }
        default:
            return null;
        }
        // common is never null here, because timeNode calls behavior only after finding a cTn
        // under it.
        c.add(commonBehavior(common));
        return c;
    }

    /** The behavior's common data: how it adds up, the attributes it animates and its target. */
    private static MContainer commonBehavior(DocElement common) {
        int additive = index(ADDITIVE, xml(common, "additive"));
        int accumulate = index(ACCUMULATE, xml(common, "accumulate"));
        int transform = index(TRANSFORMS, xml(common, "xfrmType"));
        DocElement names = common.getChildNode("attrNameLst");
        MContainer c = container(BEHAVIOR_CONTAINER, 0);
        // The flags are 1 for additive, 2 for accumulate, 4 for attribute names and 8 for
        // transform. Each name becomes a string variant 0, with an empty string when the name has
        // no text, and the target is appended only when visualElement recognises it.
        c.add(atom(BEHAVIOR, 0, ints((additive >= 0 ? 1 : 0) | (accumulate >= 0 ? 2 : 0) | (names != null ? 4 : 0)
                | (transform >= 0 ? 8 : 0), Math.max(additive, 0), Math.max(accumulate, 0), Math.max(transform, 0))));
        if (names != null) {
            MContainer list = container(STRING_LIST, 0);
            for (DocElement n : names.getChildNodes()) {
                list.add(variant(0, n.getTextContent() != null ? n.getTextContent() : ""));
            }
            c.add(list);
        }
        MContainer target = visualElement(common.getChildNode("tgtEl"));
        if (target != null) {
            c.add(target);
        }
        return c;
    }

    /** The build list: for each paragraph build, its build atom and paragraph build atom. */
    private static BRBuildList buildList(CTBuildList list) {
        if (list == null) {
            return null;
        }
        BRBuildList c = new BRBuildList(new MHeader(0xF, 0, BRBuildList.TYPE, 0));
        for (DocElement p : list.getChildNodes("bldP")) {
            MContainer build = container(PARA_BUILD, 0);
            // The build atom holds 1, the group id, the shape id and the flags: 1, plus 0x100 when
            // uiExpand is "1". The paragraph build atom holds the kind, the level, 1 for animBg
            // plus 0x100 for rev, and 0.
            build.add(atom(BUILD_ATOM, 0, ints(1, number(p, "grpId"), number(p, "spid"),
                    1 | ("1".equals(xml(p, "uiExpand")) ? 0x100 : 0))));
            int kind = index(PARA_BUILDS, xml(p, "build"));
            // a paragraph build with no kind builds the shape whole
            build.add(atom(PARA_BUILD_ATOM, 0, ints(kind >= 0 ? kind : 3,
                    number(p, "bldLvl"), ("1".equals(xml(p, "animBg")) ? 1 : 0) | ("1".equals(xml(p, "rev")) ? 0x100 : 0), 0)));
            c.add(build);
        }
        // A build list with no bldP entries gives null, the same result as no build list at all.
        return c.getChildCount() > 0 ? c : null;
    }
}
