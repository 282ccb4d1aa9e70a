package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLGraphicalObjectBuild;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLTimeNodeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a slide's timing anew keeping only some of its animations and builds (those of the
 * shapes left when others are deleted): the slide's time nodes and build entries of other
 * shapes are dropped, and groups left empty with them.
 */
public final class SlideTimingBuilder {

    private final Slide slide;

    private final Set<Long> animatedShapes = new HashSet<Long>();

    private final Set<Long> builtShapes = new HashSet<Long>();

    public SlideTimingBuilder(Slide slide, List<AnimationInfo> animations, List<BuildInfo> builds) {
        this.slide = slide;
        for (AnimationInfo info : animations) {
            animatedShapes.add(Long.valueOf(info.getShapeID()));
        }
        for (BuildInfo info : builds) {
            builtShapes.add(Long.valueOf(info.getShapeID()));
        }
    }

    /** The slide's time nodes with the kept animations only, or null when none is left. */
    public CTTimeNodeList buildTimeNodeList() {
        SlideTiming timing = slide.getTiming();
        if (timing == null || timing.getTimeNodeList() == null) {
            return null;
        }
        CTTimeNodeList list = (CTTimeNodeList) timing.getTimeNodeList().clone();
        if (prune(list) == 0) {
            return null;
        }
        SlideTimingUtils.renumber(list, new int[] { 1 });
        return list;
    }

    /** The slide's build entries of the kept builds only, or null when none is left. */
    public CTBuildList buildBuildList() {
        SlideTiming timing = slide.getTiming();
        if (timing == null || timing.getBuildList() == null) {
            return null;
        }
        CTBuildList list = (CTBuildList) timing.getBuildList().clone();
        for (DocElement entry : new ArrayList<DocElement>(list.getChildNodes())) {
            Long id = entry instanceof CTTLBuildParagraph ? ((CTTLBuildParagraph) entry).getShapeID()
                    : entry instanceof CTTLGraphicalObjectBuild ? ((CTTLGraphicalObjectBuild) entry).getShapeID() : null;
            if (id != null && !builtShapes.contains(id)) {
                list.removeChildNode(entry);
            }
        }
        return list.getChildNodes().isEmpty() ? null : list;
    }

    /**
     * Drops the effects under the node that play on shapes not kept, and the groups (click
     * groups, their steps, interactive sequences) that hold no effect then; returns the number
     * of effects left under the node.
     */
    private int prune(DocElement node) {
        int effects = 0;
        for (DocElement child : new ArrayList<DocElement>(node.getChildNodes())) {
            CTTLCommonTimeNodeData data = timeNodeOf(child);
            if (data != null && data.getPresetClass() != null) {
                CTTLShapeTargetElement target = AnimationEffect.findShapeTarget(data);
                if (target != null && target.getShapeID() != null && !animatedShapes.contains(target.getShapeID())) {
                    node.removeChildNode(child);
                } else {
                    effects++;
                }
            } else if (data != null) {
                int left = prune(data);
                STTLTimeNodeType type = data.getNodeType();
                boolean keepsEmpty = type == STTLTimeNodeType.TIMING_ROOT || type == STTLTimeNodeType.MAIN_SEQUENCE;
                if (left == 0 && !keepsEmpty) {
                    node.removeChildNode(child);
                }
                effects += left;
            } else {
                effects += prune(child);
            }
        }
        return effects;
    }

    private static CTTLCommonTimeNodeData timeNodeOf(DocElement node) {
        if (node instanceof CTTLTimeNodeParallel) {
            return ((CTTLTimeNodeParallel) node).getTimeNodeData();
        }
        if (node instanceof CTTLTimeNodeSequence) {
            return ((CTTLTimeNodeSequence) node).getTimeNodeData();
        }
        return null;
    }
}
