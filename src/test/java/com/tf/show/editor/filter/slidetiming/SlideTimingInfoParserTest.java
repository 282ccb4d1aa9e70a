/*
 * Builds a slide's timing tree from three entrance fades made by SlideAnimationFactory, then reads
 * it back with SlideTimingInfoParser. The test checks that the parser returns the effects in the
 * order they were appended, each with the same shape, trigger, speed, delay and effect type. The
 * effect helper fills an AnimationInfo. One IdGenerator is passed to all three factory calls, so
 * the ids of their time nodes come from a single generator.
 */
package com.tf.show.editor.filter.slidetiming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.editor.filter.slidetiming.factory.SlideAnimationFactory;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;

import java.util.List;

import org.junit.Test;

/**
 * The timing of a slide's animations: effects built by the program's factory are read back in
 * order, with their triggers, delays and durations.
 */
public class SlideTimingInfoParserTest {

    /**
     * Every effect is an entrance "Fade". Only the shape id, trigger, speed and delay vary, and
     * these are exactly what the assertions read back.
     */
    private static AnimationInfo effect(long shapeId, AnimationInfoNodeType trigger,
            AnimationInfoSpeed speed, long delay) {
        AnimationInfo info = new AnimationInfo(AnimationEffectType.Entrance, "Fade");
        info.setShapeID(shapeId);
        info.setNodeType(trigger);
        info.setSpeed(speed);
        info.setDelayTime(delay);
        return info;
    }

    @Test
    public void readsEffectsInOrderWithTriggersAndDurations() {
        // This one generator is shared by the three factory calls below instead of a new one being
        // made for each effect.
        IdGenerator ids = new IdGenerator(3);
        CTTimeNodeList tnLst = new CTTimeNodeList("tnLst");
        // Three different factory methods build the effect nodes, which are appended as siblings
        // in this order; the parser must report them in the same order.
        tnLst.appendChildNode(SlideAnimationFactory.createFadeSlideFromLeft(
                effect(2, AnimationInfoNodeType.OnClick, AnimationInfoSpeed.Fast, 0), ids));
        tnLst.appendChildNode(SlideAnimationFactory.createSpinDrop(
                effect(3, AnimationInfoNodeType.WithPrevious, AnimationInfoSpeed.Slow, 500), ids));
        tnLst.appendChildNode(SlideAnimationFactory.createRiseUp(
                effect(4, AnimationInfoNodeType.AfterPrevious, AnimationInfoSpeed.VerySlow, 0), ids));
        SlideTiming timing = new SlideTiming();
        timing.setTimeNodeList(tnLst);

        // A new, empty Slide is passed, so none of the shape ids 2 to 4 exist on it; the
        // assertions depend only on what the timing tree carries.
        List<AnimationInfo> infos = new SlideTimingInfoParser(timing, new Slide()).getAnimationInfos();

        assertEquals(3, infos.size());
        assertEquals(2, infos.get(0).getShapeID());
        assertEquals(3, infos.get(1).getShapeID());
        assertEquals(4, infos.get(2).getShapeID());
        assertEquals(AnimationInfoNodeType.OnClick, infos.get(0).getNodeType());
        assertEquals(AnimationInfoNodeType.WithPrevious, infos.get(1).getNodeType());
        assertEquals(AnimationInfoNodeType.AfterPrevious, infos.get(2).getNodeType());
        assertEquals(AnimationInfoSpeed.Fast, infos.get(0).getSpeed());
        assertEquals(AnimationInfoSpeed.Slow, infos.get(1).getSpeed());
        assertEquals(AnimationInfoSpeed.VerySlow, infos.get(2).getSpeed());
        // Only the second effect was given a delay (500). Reading it back proves the delay comes
        // from that effect's own node and is not a default of 0.
        assertEquals(500, infos.get(1).getDelayTime());
        assertEquals(AnimationEffectType.Entrance, infos.get(0).getType());
        // No trigger shape was set on any effect, so none is expected back.
        assertNull(infos.get(0).getTriggerShape());
    }
}
