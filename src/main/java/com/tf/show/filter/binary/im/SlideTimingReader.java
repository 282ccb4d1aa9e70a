/*
 * Converts the binary animation records in a slide's tag data into the same element tree the XML
 * reader builds for slide timing. read finds the root time node container, and timeNode recurses
 * through nested containers: it creates a cTn for each node with an id from a per-reader counter
 * and wraps it in a par, seq or behavior element. Flag bits in each atom decide which optional
 * attributes are written. Behaviors, targets, condition lists and the build list each have their
 * own builder, and every attribute passes through put as text that the element parses.
 */
package com.tf.show.filter.binary.im;

import static com.tf.show.filter.binary.record.anim.TimeRecords.*;

import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.filter.binary.record.anim.BRBuildList;
import com.tf.show.filter.xml.im.AnimElementFactory;

/**
 * Reads the animations a slide keeps in its ___PPT10 tag into the slide's timing, the tree a
 * .pptx gives: the time node containers become time nodes (parallel, sequence and the behaviors)
 * with their common data, conditions and children, numbered in document order; the build list
 * becomes the paragraph builds.
 */
final class SlideTimingReader {

    /**
     * The last id given to a cTn; ids start at 1 and follow depth-first document order, because a
     * node takes its id before its children are read.
     */
    private int lastId;

    private SlideTimingReader() {
    }

    /** The timing of the tag's animations, or null when it holds none. */
    static SlideTiming read(BinaryTagData data) {
        MRecord root = data.findChild(EXT_TIME_NODE);
        if (!(root instanceof MContainer)) {
            return null;
        }
        // A new instance for each call makes the numbering start at 1 for every slide.
        DocElement node = new SlideTimingReader().timeNode((MContainer) root);
        // Null when the root has no time node atom or is of an unsupported kind; the build list is
        // then not read either.
        if (node == null) {
            return null;
        }
        SlideTiming timing = new SlideTiming();
        CTTimeNodeList list = new CTTimeNodeList("tnLst");
        list.appendChildNode(node);
        timing.setTimeNodeList(list);
        MRecord builds = data.findChild(BRBuildList.TYPE);
        if (builds instanceof MContainer) {
            CTBuildList buildList = buildList((MContainer) builds);
            // A build list left empty, for example when no paragraph build holds both atoms, is
            // not set on the timing.
            if (!buildList.getChildNodes().isEmpty()) {
                timing.setBuildList(buildList);
            }
        }
        return timing;
    }

    private static DocElement element(String name, String parent) {
        return AnimElementFactory.create(name, parent);
    }

    /** Sets an attribute from its xml text, as a part's reader would; nothing for null. */
    private static void put(DocElement e, String name, Object text) {
        if (text != null) {
            // String.valueOf turns numbers into their decimal text before the element parses them.
            e.setAttributeValue(name, e.parseAttributeValue(name, String.valueOf(text)));
        }
    }

    private static MContainer child(MContainer c, int type) {
        MRecord r = c.findChild(type);
        // Null both when the child is missing and when it is not a container.
        return r instanceof MContainer ? (MContainer) r : null;
    }

    /**
     * Types 0 and 1 become par and seq with the cTn as their child, and type 2 becomes a behavior
     * whose common data holds the cTn. Any other type, or a behavior without a usable container,
     * gives null and hands back the id it took, so the ids stay without gaps.
     */
    private DocElement timeNode(MContainer c) {
        MRecord atom = c.findChild(NODE);
        if (atom == null) {
            return null;
        }
        int type = intAt(atom, 2);
        int flags = intAt(atom, 7);
        DocElement ctn = element("cTn", null);
        // The id is taken before any child is read, so a parent's id is lower than the ids of its
        // descendants.
        put(ctn, "id", Long.valueOf(++lastId));
        DocElement node;
        if (type == 0 || type == 1) {
            node = element(type == 0 ? "par" : "seq", null);
            node.appendChildNode(ctn);
        } else if (type == 2) {
            node = behavior(c, ctn);
            if (node == null) {
                lastId--;
                return null;
            }
        } else {
            lastId--;
            return null;
        }
        // Optional cTn fields are written only when their bit is set in the atom's flags: 1 for
        // fill, 2 for restart and 0x10 for duration.
        if ((flags & 1) != 0) {
            put(ctn, "fill", token(FILL, intAt(atom, 3)));
        }
        if ((flags & 2) != 0) {
            put(ctn, "restart", token(RESTART, intAt(atom, 1)));
        }
        if ((flags & 0x10) != 0) {
            int dur = intAt(atom, 6);
            // -1 stands for an indefinite duration; any other value is written as it is, so 500
            // becomes dur 500.
            put(ctn, "dur", dur == -1 ? "indefinite" : Integer.toString(dur));
        }
        MContainer props = child(c, PROPERTY_LIST);
        if (props != null) {
            // The instance of each property record chooses the cTn attribute that it fills.
            for (MRecord p : props.getChildren()) {
                properties(ctn, p.getInstance(), variantValue(p));
            }
        }
        MRecord sequence = c.findChild(SEQUENCE);
        if (sequence != null) {
            // The sequence record has its own used bits: 1 for concurrent, 2 for next action and 4
            // for previous action. These attributes go on the par or seq element, not on the cTn.
            int used = intAt(sequence, 4);
            if ((used & 1) != 0) {
                put(node, "concurrent", intAt(sequence, 0) != 0 ? "1" : "0");
            }
            if ((used & 2) != 0) {
                put(node, "nextAc", token(NEXT_ACTIONS, intAt(sequence, 1)));
            }
            if ((used & 4) != 0) {
                put(node, "prevAc", token(PREVIOUS_ACTIONS, intAt(sequence, 2)));
            }
        }
        // Begin and end conditions go inside the cTn, while previous and next conditions are added
        // to the outer node after all children.
        conditions(c, BEGIN, ctn, "stCondLst");
        conditions(c, END, ctn, "endCondLst");
        MRecord iterate = c.findChild(ITERATE);
        if (iterate != null) {
            DocElement e = element("iterate", "cTn");
            int used = intAt(iterate, 4);
            if ((used & 1) != 0) {
                put(e, "backwards", intAt(iterate, 2) != 0 ? "1" : "0");
            }
            if ((used & 2) != 0) {
                put(e, "type", token(ITERATE_TYPES, intAt(iterate, 1)));
            }
            if ((used & 4) != 0) {
                // Interval type 1 is written as a percentage (tmPct) and any other type as an
                // absolute time (tmAbs).
                DocElement interval = element(intAt(iterate, 3) == 1 ? "tmPct" : "tmAbs", "iterate");
                put(interval, "val", Integer.valueOf(intAt(iterate, 0)));
                e.appendChildNode(interval);
            }
            ctn.appendChildNode(e);
        }
        DocElement children = element("childTnLst", "cTn");
        // Child time nodes are converted in record order, and any that give null are dropped.
        for (MRecord r : c.getChildren()) {
            if (r.getType() == EXT_TIME_NODE && r instanceof MContainer) {
                DocElement child = timeNode((MContainer) r);
                if (child != null) {
                    children.appendChildNode(child);
                }
            }
        }
        // childTnLst is added only when at least one child was kept.
        if (!children.getChildNodes().isEmpty()) {
            ctn.appendChildNode(children);
        }
        conditions(c, PREVIOUS, node, "prevCondLst");
        conditions(c, NEXT, node, "nextCondLst");
        return node;
    }

    /**
     * Unknown instances and null values write nothing. presetClass and nodeType are written only
     * from Integer values, turned into tokens, while the other properties are written as they are.
     */
    private static void properties(DocElement ctn, int id, Object value) {
        if (value == null) {
            return;
        }
        switch (id) {
        case DISPLAY: put(ctn, "display", value); break;
        case PRESET_ID: put(ctn, "presetID", value); break;
        case PRESET_SUBTYPE: put(ctn, "presetSubtype", value); break;
        case PRESET_CLASS: put(ctn, "presetClass", value instanceof Integer ? token(PRESET_CLASSES, (Integer) value) : null); break;
        case AFTER_EFFECT: put(ctn, "afterEffect", value); break;
        case GROUP_ID: put(ctn, "grpId", value); break;
        case NODE_TYPE: put(ctn, "nodeType", value instanceof Integer ? token(NODE_TYPES, (Integer) value) : null); break;
        case PLACEHOLDER_NODE: put(ctn, "nodePh", value); break;
        default: break;
        }
    }

    /** The conditions of an instance as a condition list added to the element, when there are any. */
    private static void conditions(MContainer c, int instance, DocElement into, String listName) {
        // Created at the first matching condition, so a node without conditions of this instance
        // gets no empty list.
        DocElement list = null;
        for (MRecord r : c.getChildren()) {
            // Only condition containers of the requested instance are read, and a container
            // without a condition atom is skipped.
            if (r.getType() != CONDITION_CONTAINER || r.getInstance() != instance || !(r instanceof MContainer)) {
                continue;
            }
            MRecord atom = ((MContainer) r).findChild(CONDITION);
            if (atom == null) {
                continue;
            }
            DocElement cond = element("cond", listName);
            put(cond, "evt", token(EVENTS, intAt(atom, 1)));
            int delay = intAt(atom, 3);
            // A delay of -1 becomes indefinite, as durations do.
            put(cond, "delay", delay == -1 ? "indefinite" : Integer.toString(delay));
            // The trigger kind: 1 adds a target from the visual element, 2 a time node id and 3 a
            // runtime node token. Any other kind leaves the condition with only evt and delay.
            switch (intAt(atom, 0)) {
            case 1:
                DocElement target = target(child((MContainer) r, VISUAL_ELEMENT));
                if (target != null) {
                    cond.appendChildNode(target);
                }
                break;
            case 2:
                DocElement tn = element("tn", "cond");
                put(tn, "val", Integer.valueOf(intAt(atom, 2)));
                cond.appendChildNode(tn);
                break;
            case 3:
                DocElement rtn = element("rtn", "cond");
                put(rtn, "val", token(RUNTIME_NODES, intAt(atom, 2)));
                cond.appendChildNode(rtn);
                break;
            default:
                break;
            }
            if (list == null) {
                list = element(listName, null);
                into.appendChildNode(list);
            }
            list.appendChildNode(cond);
        }
    }

    /** The target a visual element names: a shape (and the range of its text) or the slide. */
    private static DocElement target(MContainer visual) {
        if (visual == null) {
            return null;
        }
        DocElement tgtEl = element("tgtEl", null);
        // A shape record is checked before a page record; a visual element with neither gives no
        // target.
        MRecord shape = visual.findChild(VISUAL_SHAPE);
        if (shape != null) {
            DocElement sp = element("spTgt", "tgtEl");
            put(sp, "spid", Integer.valueOf(intAt(shape, 2)));
            // Kind 2 adds a paragraph range to the shape target, with its start and end taken from
            // the shape record.
            if (intAt(shape, 0) == 2) {
                DocElement tx = element("txEl", "spTgt");
                DocElement range = element("pRg", "txEl");
                put(range, "st", Integer.valueOf(intAt(shape, 3)));
                put(range, "end", Integer.valueOf(intAt(shape, 4)));
                tx.appendChildNode(range);
                sp.appendChildNode(tx);
            }
            tgtEl.appendChildNode(sp);
        } else if (visual.findChild(VISUAL_PAGE) != null) {
            tgtEl.appendChildNode(element("sldTgt", "tgtEl"));
        } else {
            return null;
        }
        return tgtEl;
    }

    /** A variant element (p:to, p:val) holding the value as its typed child. */
    private static DocElement variantElement(String name, String parent, Object value) {
        DocElement v = element(name, parent);
        // The typed child follows the Java type of the value; anything that is not a Boolean,
        // Integer or Float is written as a string value.
        String kind = value instanceof Boolean ? "boolVal" : value instanceof Integer ? "intVal"
                : value instanceof Float ? "fltVal" : "strVal";
        DocElement typed = element(kind, name);
        // Booleans are written as 1 or 0.
        put(typed, "val", value instanceof Boolean ? (((Boolean) value).booleanValue() ? "1" : "0") : value);
        v.appendChildNode(typed);
        return v;
    }

    private static MRecord variantOf(MContainer c, int instance) {
        for (MRecord r : c.getChildren()) {
            // Returns the first variant with the given instance; the anim case asks for instances
            // 1, 2 and 3 to get by, from and to.
            if (r.getType() == VARIANT && r.getInstance() == instance) {
                return r;
            }
        }
        return null;
    }

    /** The first variant of a behavior (its value: to, filter, path, command), whatever its instance. */
    private static MRecord firstVariant(MContainer c) {
        return c.findChild(VARIANT);
    }

    private static void point(DocElement b, String name, int flags, int bit, MRecord atom, int index) {
        if ((flags & bit) != 0) {
            DocElement p = element(name, b.getName());
            // Both coordinates are floats scaled by 1000 and rounded, so 0.5 becomes 500.
            put(p, "x", Integer.valueOf(Math.round(floatAt(atom, index) * 1000)));
            put(p, "y", Integer.valueOf(Math.round(floatAt(atom, index + 1) * 1000)));
            b.appendChildNode(p);
        }
    }

    /** A colour of a colour behavior from its colour model: a scheme colour (model 2) or red, green, blue. */
    private static void color(DocElement b, String name, int flags, int bit, MRecord atom, int index) {
        if ((flags & bit) != 0) {
            // Model 2 reads a scheme index from the next int. Any other model reads red, green and
            // blue from the next three ints and keeps only the low byte of each.
            DocElement e = element(name, b.getName());
            ((CustomElement) e).setCustomObject(intAt(atom, index) == 2 ? new MSOColor(MSOColor.TYPE_SCHEME, intAt(atom, index + 1))
                    : new MSOColor(new java.awt.Color(intAt(atom, index + 1) & 0xFF, intAt(atom, index + 2) & 0xFF, intAt(atom, index + 3) & 0xFF)));
            b.appendChildNode(e);
        }
    }

    /** The behavior node of a behavior time node, with its common data holding ctn; null for other kinds. */
    private static DocElement behavior(MContainer c, DocElement ctn) {
        MContainer b = null;
        for (MRecord r : c.getChildren()) {
            // The first container whose type lies between the animate and command container types
            // is taken as the behavior. It must hold a behavior container with the common data, or
            // no node is made.
            if (r.getType() >= ANIMATE_CONTAINER && r.getType() <= COMMAND_CONTAINER && r instanceof MContainer) {
                b = (MContainer) r;
                break;
            }
        }
        MContainer commonRecords = b != null ? child(b, BEHAVIOR_CONTAINER) : null;
        if (commonRecords == null) {
            return null;
        }
        String name;
        switch (b.getType()) {
        case SET_CONTAINER: name = "set"; break;
        case EFFECT_CONTAINER: name = "animEffect"; break;
        case ANIMATE_CONTAINER: name = "anim"; break;
        case COLOR_CONTAINER: name = "animClr"; break;
        case SCALE_CONTAINER: name = "animScale"; break;
        case ROTATION_CONTAINER: name = "animRot"; break;
        case MOTION_CONTAINER: name = "animMotion"; break;
        case COMMAND_CONTAINER: name = "cmd"; break;
        default: return null;
        }
        DocElement node = element(name, null);
        DocElement common = commonBehavior(commonRecords, ctn);
        node.appendChildNode(common);
        // The atom of the behavior is its first child. The case for each kind reads its flags and
        // values from it.
        MRecord atom = b.getChildCount() > 0 ? b.getChild(0) : null;
        int flags;
        switch (name) {
        case "set": {
            MRecord to = firstVariant(b);
            if (to != null && variantValue(to) != null) {
                node.appendChildNode(variantElement("to", name, variantValue(to)));
            }
            break;
        }
        case "animEffect":
            flags = intAt(atom, 0);
            if ((flags & 1) != 0) {
                put(node, "transition", token(TRANSITIONS, intAt(atom, 1)));
            }
            MRecord filter = firstVariant(b);
            put(node, "filter", filter != null ? variantValue(filter) : null);
            break;
        case "anim": {
            // For anim the flags are at index 1, not index 0: bit 8 writes calcmode and bit 0x20
            // writes valueType.
            flags = intAt(atom, 1);
            if ((flags & 8) != 0) {
                put(node, "calcmode", token(CALC_MODES, intAt(atom, 0)));
            }
            if ((flags & 0x20) != 0) {
                put(node, "valueType", token(VALUE_TYPES, intAt(atom, 2)));
            }
            String[] byFromTo = { "by", "from", "to" };
            for (int i = 0; i < 3; i++) {
                MRecord v = variantOf(b, i + 1);
                put(node, byFromTo[i], v != null ? variantValue(v) : null);
            }
            MContainer values = child(b, VALUE_LIST);
            if (values != null) {
                DocElement list = element("tavLst", name);
                DocElement tav = null;
                // Each animation value atom starts a new tav, and the variants after it belong to
                // that tav: instance 1 becomes its formula, and any other instance becomes its
                // value. Variants before the first atom are ignored.
                for (MRecord r : values.getChildren()) {
                    if (r.getType() == ANIMATION_VALUE) {
                        tav = element("tav", "tavLst");
                        int tm = intAt(r, 0);
                        put(tav, "tm", tm == -1 ? "indefinite" : Integer.toString(tm));
                        list.appendChildNode(tav);
                    } else if (tav != null && r.getType() == VARIANT) {
                        Object value = variantValue(r);
                        if (r.getInstance() == 1) {
                            put(tav, "fmla", value);
                        } else if (value != null) {
                            tav.appendChildNode(variantElement("val", "tav", value));
                        }
                    }
                }
                node.appendChildNode(list);
            }
            break;
        }
        case "animClr":
            flags = intAt(atom, 0);
            // Bit 8 writes the colour space and bit 0x10 the direction. Bit 2 reads the from
            // colour at index 7 and bit 4 reads the to colour at index 11, each as a model
            // followed by three ints.
            if ((flags & 8) != 0) {
                put(node, "clrSpc", token(COLOR_SPACES, intAt(atom, 1)));
            }
            if ((flags & 0x10) != 0) {
                put(node, "dir", token(COLOR_DIRECTIONS, intAt(atom, 2)));
            }
            color(node, "from", flags, 2, atom, 7);
            color(node, "to", flags, 4, atom, 11);
            break;
        case "animScale":
            flags = intAt(atom, 0);
            if ((flags & 8) != 0) {
                put(node, "zoomContents", intAt(atom, 7) != 0 ? "1" : "0");
            }
            // Bits 1, 2 and 4 pick the by, from and to points, read from the float pairs at 1, 3
            // and 5.
            point(node, "by", flags, 1, atom, 1);
            point(node, "from", flags, 2, atom, 3);
            point(node, "to", flags, 4, atom, 5);
            break;
        case "animRot":
            flags = intAt(atom, 0);
            String[] byFromTo = { "by", "from", "to" };
            for (int i = 0; i < 3; i++) {
                if ((flags & (1 << i)) != 0) {
                    // Bits 1, 2 and 4 pick by, from and to. Each angle is scaled by 60000 and
                    // rounded, so 90.0 becomes 5400000.
                    put(node, byFromTo[i], Integer.valueOf(Math.round(floatAt(atom, i + 1) * 60000)));
                }
            }
            break;
        case "animMotion":
            flags = intAt(atom, 0);
            if ((flags & 8) != 0) {
                put(node, "origin", token(ORIGINS, intAt(atom, 7)));
            }
            MRecord path = firstVariant(b);
            put(node, "path", path != null ? variantValue(path) : null);
            point(node, "by", flags, 1, atom, 1);
            point(node, "from", flags, 2, atom, 3);
            point(node, "to", flags, 4, atom, 5);
            break;
        default:
            // Only the command container gets here, because every other name has its own case.
            flags = intAt(atom, 0);
            if ((flags & 1) != 0) {
                put(node, "type", token(COMMANDS, intAt(atom, 1)));
            }
            MRecord cmd = firstVariant(b);
            put(node, "cmd", cmd != null ? variantValue(cmd) : null);
            break;
        }
        return node;
    }

    /** The common behavior data (p:cBhvr): its time node, target and attribute names. */
    private static DocElement commonBehavior(MContainer c, DocElement ctn) {
        DocElement common = element("cBhvr", null);
        MRecord atom = c.findChild(BEHAVIOR);
        // Flag bit 1 writes additive, bit 2 accumulate and bit 8 the transform type. The time
        // node's cTn follows, then the target and the attribute names.
        int flags = intAt(atom, 0);
        if ((flags & 1) != 0) {
            put(common, "additive", token(ADDITIVE, intAt(atom, 1)));
        }
        if ((flags & 2) != 0) {
            put(common, "accumulate", token(ACCUMULATE, intAt(atom, 2)));
        }
        if ((flags & 8) != 0) {
            put(common, "xfrmType", token(TRANSFORMS, intAt(atom, 3)));
        }
        common.appendChildNode(ctn);
        DocElement target = target(child(c, VISUAL_ELEMENT));
        if (target != null) {
            common.appendChildNode(target);
        }
        MContainer names = child(c, STRING_LIST);
        if (names != null) {
            DocElement list = element("attrNameLst", "cBhvr");
            for (MRecord r : names.getChildren()) {
                DocElement name = element("attrName", "attrNameLst");
                // Each record in the string list becomes one attribute name, written as the
                // element's text.
                name.setTextContent(String.valueOf(variantValue(r)));
                list.appendChildNode(name);
            }
            common.appendChildNode(list);
        }
        return common;
    }

    /** The paragraph builds of the build list. */
    private static CTBuildList buildList(MContainer c) {
        // Only paragraph build containers holding both a build atom and a paragraph build atom
        // give a bldP; all others are skipped.
        CTBuildList list = (CTBuildList) element("bldLst", null);
        for (MRecord r : c.getChildren()) {
            if (r.getType() != PARA_BUILD || !(r instanceof MContainer)) {
                continue;
            }
            MRecord build = ((MContainer) r).findChild(BUILD_ATOM);
            MRecord para = ((MContainer) r).findChild(PARA_BUILD_ATOM);
            if (build == null || para == null) {
                continue;
            }
            DocElement p = element("bldP", "bldLst");
            put(p, "spid", Integer.valueOf(intAt(build, 2)));
            put(p, "grpId", Integer.valueOf(intAt(build, 1)));
            // Bit 0x100 of the build atom's value at index 3 sets uiExpand.
            if ((intAt(build, 3) & 0x100) != 0) {
                put(p, "uiExpand", "1");
            }
            put(p, "build", token(PARA_BUILDS, intAt(para, 0)));
            // A build level of 0 is not written.
            if (intAt(para, 1) != 0) {
                put(p, "bldLvl", Integer.valueOf(intAt(para, 1)));
            }
            int bits = intAt(para, 2);
            // Bit 1 sets animBg and bit 0x100 sets rev; the other bits are ignored.
            if ((bits & 1) != 0) {
                put(p, "animBg", "1");
            }
            if ((bits & 0x100) != 0) {
                put(p, "rev", "1");
            }
            list.appendChildNode(p);
        }
        return list;
    }
}
