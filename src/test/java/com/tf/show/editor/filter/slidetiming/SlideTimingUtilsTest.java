package com.tf.show.editor.filter.slidetiming;

import static org.junit.Assert.assertEquals;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A slide's timing made anew from the animations its editor lists. */
public class SlideTimingUtilsTest {

    /**
     * On a click the first effect (1 s) plays with the second (3 s); the third, after the
     * previous, is a step of the click that starts when both have ended.
     */
    @Test
    public void anEffectAfterThePreviousStartsWhenTheEffectsBeforeItEnd() {
        AnimationInfoNodeType[] triggers = { AnimationInfoNodeType.OnClick, AnimationInfoNodeType.WithPrevious,
                AnimationInfoNodeType.AfterPrevious };
        List<AnimationInfo> infos = new ArrayList<AnimationInfo>();
        for (int i = 0; i < triggers.length; i++) {
            AnimationInfo info = new AnimationInfo(AnimationEffectType.Entrance, "Fade");
            info.setShapeID(2 + i);
            info.setNodeType(triggers[i]);
            info.setSpeed(i == 1 ? AnimationInfoSpeed.Slow : AnimationInfoSpeed.Fast);
            infos.add(info);
        }
        SlideTiming timing = SlideTimingUtils.replaceAnimations(new Slide(), infos);

        List<DocElement> clicks = SlideTimingUtils.mainSequence(timing).getChildNodes();
        assertEquals(1, clicks.size());
        List<DocElement> steps = ((CTTLTimeNodeParallel) clicks.get(0)).getTimeNodeData().getChildTimeNodeList().getChildNodes();
        assertEquals(2, steps.size());
        assertEquals(0, AnimationEffect.startDelay(((CTTLTimeNodeParallel) steps.get(0)).getTimeNodeData()));
        assertEquals(3000, AnimationEffect.startDelay(((CTTLTimeNodeParallel) steps.get(1)).getTimeNodeData()));
    }
}
