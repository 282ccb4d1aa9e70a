/*
 * Extends the base reading of a motion-path effect with the path of its motion behavior, which
 * becomes the info's effect property.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.DocElement;

/**
 * Reads a motion path effect: its effect property is the path the shape moves along.
 */
public final class PathAnimationEffect extends AnimationEffect {

    public PathAnimationEffect(CTTLCommonTimeNodeData timeNodeData, Slide slide) {
        super(timeNodeData, slide);
    }

    @Override
    protected final void fillOptions() {
        // Only an animMotion directly in the node's childTnLst is read. When it is missing or of
        // another type, the effect property stays unset.
        DocElement childTnLst = timeNodeData.getChildNode("childTnLst");
        DocElement motion = childTnLst != null ? childTnLst.getChildNode("animMotion") : null;
        if (motion instanceof CTTLAnimateMotionBehavior) {
            animationInfo.setEffectProperty(((CTTLAnimateMotionBehavior) motion).getPath());
        }
    }
}
