package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.editor.filter.slidetiming.factory.SlideAnimationFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Carries the animations of shapes over to their copies: a copy (or a duplicate) keeps the
 * animations its shape had, the paste gives them the copy's shape id and adds them to the
 * slide's timing, after the animations the slide has.
 */
public final class SlideTimingUtils {

    /** The animations of the shapes copied, by the id of the copy. */
    private static final Map<Long, LinkedList<AnimationInfo>> copied = new HashMap<Long, LinkedList<AnimationInfo>>();

    /** The animations of the shape copied last. */
    private static LinkedList<AnimationInfo> lastCopied = new LinkedList<AnimationInfo>();

    /** The shape ids copied animations change to, by slide (old id to the new shape's id). */
    private static final Map<Slide, Map<Long, Long>> newIds = new WeakHashMap<Slide, Map<Long, Long>>();

    private SlideTimingUtils() {
    }

    /** The animations of the shape on the slide, in the order they play. */
    public static LinkedList<AnimationInfo> animationsOf(long shapeId, Slide slide) {
        LinkedList<AnimationInfo> list = new LinkedList<AnimationInfo>();
        for (AnimationInfo info : new SlideTimingInfoParser(slide.getTiming(), slide).getAnimationInfos()) {
            if (info.getShapeID() == shapeId) {
                list.add(info.copy());
            }
        }
        return list;
    }

    /** Keeps the animations the shape has on the slide, for its copy (or duplicate) to take. */
    public static synchronized void copyTiming(IShape shape, Slide slide) {
        lastCopied = animationsOf(shape.getShapeID(), slide);
        copied.put(Long.valueOf(shape.getShapeID()), lastCopied);
    }

    /**
     * Copies of the animations kept for the shape: those of the shape copied with its id, or,
     * for a new copy (another id), those of the shape kept last.
     */
    public static synchronized LinkedList<AnimationInfo> getAnimations(IShape shape, ShapeContainer shapes) {
        LinkedList<AnimationInfo> kept = copied.get(Long.valueOf(shape.getShapeID()));
        if (kept == null) {
            kept = lastCopied;
        }
        LinkedList<AnimationInfo> list = new LinkedList<AnimationInfo>();
        for (AnimationInfo info : kept) {
            list.add(info.copy());
        }
        return list;
    }

    /** Makes the copied animations of the shape with the old id, added to the slide next, play on the new one. */
    public static synchronized void replaceShapeId(Slide slide, Long oldId, Long newId) {
        Map<Long, Long> ids = newIds.get(slide);
        if (ids == null) {
            ids = new HashMap<Long, Long>();
            newIds.put(slide, ids);
        }
        ids.put(oldId, newId);
    }

    /**
     * A new timing of the slide: a copy of its timing with the animations added at the end of
     * its main sequence, each on the shape id it was given. An animation starting on a click
     * opens a click group; one after the previous opens a step of the group; one with the
     * previous joins its step.
     */
    public static SlideTiming createTiming(Slide slide, List<AnimationInfo> animations) {
        SlideTiming timing;
        try {
            timing = slide.getTiming() != null && slide.getTiming().element != null ? (SlideTiming) slide.getTiming().clone() : new SlideTiming();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        Map<Long, Long> ids;
        synchronized (SlideTimingUtils.class) {
            ids = newIds.remove(slide);
        }
        CTTimeNodeList sequence = mainSequence(timing);
        CTTimeNodeList group = null;
        CTTimeNodeList step = null;
        // a step after the previous starts when the effects of the step before it end
        long stepStart = 0;
        long stepEnd = 0;
        for (AnimationInfo info : animations) {
            CTTLCommonTimeNodeData effect = info.getTimeNode() != null ? (CTTLCommonTimeNodeData) info.getTimeNode().clone()
                    : SlideAnimationFactory.createEntranceOrExit(info, new IdGenerator());
            if (ids != null) {
                retarget(effect, ids);
            }
            STTLTimeNodeType type = effect.getNodeType();
            if (group == null || type == null || type == STTLTimeNodeType.CLICK_EFFECT) {
                group = addGroup(sequence, AnimTime.INDEFINITE);
                step = null;
                stepEnd = 0;
            }
            if (step == null || type == STTLTimeNodeType.AFTER_EFFECT) {
                stepStart = stepEnd;
                step = addGroup(group, new AnimTime(stepStart));
            }
            stepEnd = Math.max(stepEnd, stepStart + AnimationEffect.startDelay(effect) + Math.max(0, AnimationEffect.duration(effect)));
            CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
            par.setTimeNodeData(effect);
            step.appendChildNode(par);
        }
        renumber(timing.getTimeNodeList(), new int[] { 1 });
        return timing;
    }

    /**
     * A new timing of the slide whose main sequence plays the animations, in their order (those a
     * shape's click triggers stay in their own sequences); null when there are none.
     */
    public static SlideTiming replaceAnimations(Slide slide, List<AnimationInfo> animations) {
        if (animations.isEmpty()) {
            return null;
        }
        List<AnimationInfo> main = new LinkedList<AnimationInfo>();
        for (AnimationInfo info : animations) {
            if (info.getTriggerShape() == null) {
                main.add(info);
            }
        }
        SlideTiming timing = slide.getTiming();
        try {
            if (timing != null && timing.element != null) {
                SlideTiming cleared = (SlideTiming) timing.clone();
                mainSequence(cleared).getChildNodes().clear();
                slide.setTiming(cleared);
            }
            return createTiming(slide, main);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        } finally {
            slide.setTiming(timing);
        }
    }

    /** The child list of the timing's main sequence, made (with the timing's root) when it has none. */
    static CTTimeNodeList mainSequence(SlideTiming timing) {
        CTTimeNodeList roots = timing.getTimeNodeList();
        if (roots == null) {
            roots = new CTTimeNodeList("tnLst");
            timing.setTimeNodeList(roots);
        }
        CTTLTimeNodeParallel rootPar = (CTTLTimeNodeParallel) roots.getChildNode("par");
        if (rootPar == null) {
            rootPar = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData root = new CTTLCommonTimeNodeData("cTn");
            root.setDuration(AnimTime.INDEFINITE);
            root.setRestart("never");
            root.setNodeType(STTLTimeNodeType.TIMING_ROOT);
            rootPar.setTimeNodeData(root);
            roots.appendChildNode(rootPar);
        }
        CTTimeNodeList rootChildren = childList(rootPar.getTimeNodeData());
        for (DocElement child : rootChildren.getChildNodes()) {
            if (child instanceof CTTLTimeNodeSequence && ((CTTLTimeNodeSequence) child).getTimeNodeData() != null
                    && ((CTTLTimeNodeSequence) child).getTimeNodeData().getNodeType() == STTLTimeNodeType.MAIN_SEQUENCE) {
                return childList(((CTTLTimeNodeSequence) child).getTimeNodeData());
            }
        }
        CTTLTimeNodeSequence seq = new CTTLTimeNodeSequence("seq");
        seq.setConcurrent(Boolean.TRUE);
        seq.setNextAction("seek");
        CTTLCommonTimeNodeData main = new CTTLCommonTimeNodeData("cTn");
        main.setDuration(AnimTime.INDEFINITE);
        main.setNodeType(STTLTimeNodeType.MAIN_SEQUENCE);
        seq.setTimeNodeData(main);
        rootChildren.appendChildNode(seq);
        return childList(main);
    }

    private static CTTimeNodeList childList(CTTLCommonTimeNodeData node) {
        CTTimeNodeList list = node.getChildTimeNodeList();
        if (list == null) {
            list = new CTTimeNodeList("childTnLst");
            node.setChildTimeNodeList(list);
        }
        return list;
    }

    /** Adds a group (a par holding its timed nodes) starting after the delay, and returns its child list. */
    private static CTTimeNodeList addGroup(CTTimeNodeList parent, AnimTime delay) {
        CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData data = new CTTLCommonTimeNodeData("cTn");
        data.setFill(STTLTimeNodeFillType.HOLD);
        CTTLTimeConditionList start = new CTTLTimeConditionList("stCondLst");
        CTTLTimeCondition cond = new CTTLTimeCondition("cond");
        cond.setDelay(delay);
        start.appendChildNode(cond);
        data.setStartConditionList(start);
        par.setTimeNodeData(data);
        parent.appendChildNode(par);
        return childList(data);
    }

    private static void retarget(DocElement node, Map<Long, Long> ids) {
        if (node instanceof CTTLShapeTargetElement) {
            Long id = ids.get(((CTTLShapeTargetElement) node).getShapeID());
            if (id != null) {
                ((CTTLShapeTargetElement) node).setShapeID(id);
            }
        }
        for (DocElement child : node.getChildNodes()) {
            retarget(child, ids);
        }
    }

    /** Numbers the time nodes (cTn) in document order from next[0], as a timing needs its ids unique. */
    static void renumber(DocElement node, int[] next) {
        if (node == null) {
            return;
        }
        if (node instanceof CTTLCommonTimeNodeData) {
            ((CTTLCommonTimeNodeData) node).setID(next[0]++);
        }
        for (DocElement child : node.getChildNodes()) {
            renumber(child, next);
        }
    }
}
