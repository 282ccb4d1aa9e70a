package com.lordedor.show.animation;

import com.lordedor.animation.ActorSet;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.SlideTiming;

import java.util.List;

/**
 * Tells whether a slide's animations can be played: the engine has an actor set for them and
 * every shape the slide's timing animates is on the slide.
 */
public final class AnimationValidator {
    private final Slide slide;

    public AnimationValidator(Slide slide) {
        this.slide = slide;
    }

    public final boolean validate(ActorSet actorSet) {
        if (actorSet == null || slide == null) {
            return false;
        }
        SlideTiming timing = slide.getTiming();
        CTTimeNodeList list = timing != null ? timing.getTimeNodeList() : null;
        if (list == null) {
            return false;
        }
        SlideImageBuilder builder = new SlideImageBuilder();
        builder.slide = slide;
        builder.collectAnimatedShapes(list);
        List ids = builder.animatedShapeIds;
        for (int i = 0; i < ids.size(); i++) {
            IShape shape = builder.findShape(((Integer) ids.get(i)).intValue());
            if (shape == null) {
                return false;
            }
        }
        return !ids.isEmpty();
    }
}
