/*
 * Turns the DOM elements of a slide's timing and transition markup into a tree of DocElement
 * objects. read converts one element and its subtree. create picks the class from the local name,
 * and for to, from, by and rCtr also from the parent's name. Each attribute is parsed by that
 * class or kept as a raw string, and children are read recursively with this element's name as
 * their parent. CustomElement nodes other than hyperlinks store their first child element as a
 * colour object instead of child nodes, and names not in the switch become plain DocElement nodes.
 */
package com.tf.show.filter.xml.im;

import com.tf.show.doc.anim.*;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds the timing and transition trees of a slide from the elements of its part: each
 * element becomes the DocElement class of its name (and, for a few names, of its parent),
 * its attributes take their types.
 */
public final class AnimElementFactory {

    private AnimElementFactory() {
    }

    /**
     * Maps a local name to its DocElement subclass; parentName matters only for to, from, by and
     * rCtr, and excl is built as the same parallel class as par.
     */
    public static DocElement create(String name, String parentName) {
        switch (name) {
        case "timing": return new CTSlideTiming(name);
        case "tnLst": case "childTnLst": case "subTnLst": return new CTTimeNodeList(name);
        case "bldLst": return new CTBuildList(name);
        case "par": return new CTTLTimeNodeParallel(name);
        case "seq": return new CTTLTimeNodeSequence(name);
        case "excl": return new CTTLTimeNodeParallel(name);
        case "cTn": return new CTTLCommonTimeNodeData(name);
        case "stCondLst": case "endCondLst": case "prevCondLst": case "nextCondLst": return new CTTLTimeConditionList(name);
        case "cond": return new CTTLTimeCondition(name);
        case "tgtEl": return new CTTLTimeTargetElement(name);
        case "spTgt": return new CTTLShapeTargetElement(name);
        case "sndTgt": return new CustomElement(name);
        case "txEl": return new CTTLTextTargetElement(name);
        case "pRg": case "charRg": return new CTIndexRange(name);
        case "bldP": return new CTTLBuildParagraph(name);
        case "bldGraphic": return new CTTLGraphicalObjectBuild(name);
        case "cmd": return new CTTLCommandBehavior(name);
        case "cBhvr": return new CTTLCommonBehaviorData(name);
        case "attrNameLst": return new CTTLBehaviorAttributeNameList(name);
        case "attrName": return new StringElement(name);
        case "set": return new CTTLSetBehavior(name);
        case "anim": return new CTTLAnimateBehavior(name);
        case "animClr": return new CTTLAnimateColorBehavior(name);
        case "animEffect": return new CTTLAnimateEffectBehavior(name);
        case "animMotion": return new CTTLAnimateMotionBehavior(name);
        case "animRot": return new CTTLAnimateRotationBehavior(name);
        case "animScale": return new CTTLAnimateScaleBehavior(name);
        case "tavLst": return new CTTLTimeAnimateValueList(name);
        case "tav": return new CTTLTimeAnimateValue(name);
        case "strVal": return new CTTLAnimVariantStringVal(name);
        case "intVal": return new CTTLAnimVariantIntegerVal(name);
        case "fltVal": return new CTTLAnimVariantFloatVal(name);
        case "boolVal": case "clrVal": return new CustomElement(name);
        case "iterate": return new CTTLIterateData(name);
        case "tmPct": return new CTTLIterateIntervalPercentage(name);
        case "audio": return new CTTLMediaNodeAudio(name);
        case "video": return new CTTLMediaNodeVideo(name);
        case "cMediaNode": return new CTTLCommonMediaNodeData(name);
        case "hlinkClick": case "hlinkHover": case "hlinkMouseOver": return new CTHyperlink(name);
        case "snd": return new CTEmbeddedWAVAudioFile(name);
        case "transition": return new CTSlideTransition(name);
        case "sndAc": return new CTTransitionSoundAction(name);
        case "fade": case "cut": return new CTOptionalBlackTransition(name);
        case "push": case "wipe": return new CTSideDirectionTransition(name);
        case "cover": case "pull": return new CTEightDirectionTransition(name);
        case "blinds": case "checker": case "comb": case "randomBar": return new CTOrientationTransition(name);
        case "strips": return new CTCornerDirectionTransition(name);
        case "split": return new CTSplitTransition(name);
        case "wheel": return new CTWheelTransition(name);
        case "zoom": return new CTInOutTransition(name);
        // These names take their class from the parent: under animClr a CustomElement, under
        // animScale or animMotion a point, elsewhere a variant; for example, to inside animScale
        // yields a CTTLPoint.
        case "to": case "from": case "by": case "rCtr":
            if ("animClr".equals(parentName)) {
                return new CustomElement(name);
            }
            if ("animScale".equals(parentName) || "animMotion".equals(parentName)) {
                return new CTTLPoint(name);
            }
            return new CTTLAnimVariant(name);
        case "val": return new CTTLAnimVariant(name);
        // Any name not listed becomes a plain DocElement, so unknown elements still appear in the
        // tree.
        default: return new DocElement(name);
        }
    }

    /**
     * Builds the tree of an element of a part.
     */
    static DocElement read(Element e, String parentName) {
        // The local name is used, so the element's namespace prefix does not affect which class is
        // chosen.
        String name = e.getLocalName();
        DocElement node = create(name, parentName);
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            // Without namespace awareness getLocalName returns null, and the full node name is
            // used instead.
            String attrName = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
            // Namespace declarations appear as DOM attributes; they are skipped rather than
            // stored.
            if (a.getNodeName().startsWith("xmlns")) {
                continue;
            }
            Object value;
            // A value the element's class cannot parse is kept as its raw string instead of
            // failing the whole read.
            try {
                value = node.parseAttributeValue(attrName, a.getNodeValue());
            } catch (RuntimeException ex) {
                value = a.getNodeValue();
            }
            node.setAttributeValue(attrName, value);
        }
        // For these custom elements the first child element is read as a colour object;
        // CTHyperlink is excluded, so a hyperlink's children are read as nodes.
        if (node instanceof CustomElement && !(node instanceof CTHyperlink)) {
            Element color = firstChildElement(e);
            if (color != null) {
                ((CustomElement) node).setCustomObject(PptxHandler.readColor(color));
            }
        }
        // Set for any child element, even one that is not appended, so such an element never takes
        // text content.
        boolean hasElements = false;
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                hasElements = true;
                // a hyperlink keeps its sound
                if (!(node instanceof CustomElement) || node instanceof CTHyperlink) {
                    // The child is read with this element's name as its parent, which create uses
                    // to pick the class of to, from, by and rCtr.
                    node.appendChildNode(read((Element) c, name));
                }
            }
        }
        // Only elements without child elements keep text, so whitespace between child elements is
        // never stored; empty text is also skipped.
        if (!hasElements && e.getTextContent() != null && e.getTextContent().length() > 0) {
            node.setTextContent(e.getTextContent());
        }
        return node;
    }

    /**
     * Skips text and other non-element nodes, returning the first child element or null when there
     * is none.
     */
    private static Element firstChildElement(Element e) {
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) c;
            }
        }
        return null;
    }
}
