/*
 * Turns a time node whose preset class is set into an AnimationInfo, or leaves the info null for
 * any other node, so callers must check getAnimationInfo for null. The constructor builds the info
 * from the node's attributes and descendants, then calls the fillOptions hook, which subclasses
 * override to add class-specific values. The static helpers startDelay, duration and
 * findShapeTarget walk the same node tree and are also used by SlideTimingBuilder and
 * SlideTimingUtils when pruning or rebuilding a slide's timing.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTIndexRange;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLIterateData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoRepeat;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;
import com.tf.show.editor.filter.slidetiming.type.MotionPaths;

import java.util.List;

/**
 * Reads one effect of a slide's timing tree, the time node that carries its preset, into an
 * {@link AnimationInfo}: its class and preset, trigger, delay, duration, repeat, the shape and
 * text it animates. Subclasses read the options of their effect class in {@link #fillOptions()}.
 */
public class AnimationEffect {

    protected final CTTLCommonTimeNodeData timeNodeData;
    protected final Slide slide;
    protected AnimationInfo animationInfo;

    public AnimationEffect(CTTLCommonTimeNodeData timeNodeData, Slide slide) {
        this.timeNodeData = timeNodeData;
        this.slide = slide;
        this.animationInfo = createAnimationInfo();
        // fillOptions runs only once an info exists, so overrides may use animationInfo without a
        // null check.
        if (animationInfo != null) {
            fillOptions();
        }
    }

    public final AnimationInfo getAnimationInfo() {
        return animationInfo;
    }

    /**
     * Reads the options of the effect class; the base class reads none.
     */
    protected void fillOptions() {
    }

    private AnimationInfo createAnimationInfo() {
        STTLTimeNodePresetClassType presetClass = timeNodeData.getPresetClass();
        if (presetClass == null) {
            return null;
        }
        // A missing preset ID is read as 0. When a preset enum's fromPresetID gives null, the info
        // still gets its class but has a null name.
        int presetID = timeNodeData.getPresetID() != null ? timeNodeData.getPresetID().intValue() : 0;
        AnimationEffectType type;
        String name;
        switch (presetClass) {
        case ENTRANCE:
            type = AnimationEffectType.Entrance;
            Entrance entrance = Entrance.fromPresetID(presetID);
            name = entrance != null ? entrance.getPresetValue() : null;
            break;
        case EXIT:
            type = AnimationEffectType.Exit;
            Exit exit = Exit.fromPresetID(presetID);
            name = exit != null ? exit.getPresetValue() : null;
            break;
        case EMPHASIS:
            type = AnimationEffectType.Emphasis;
            Emphasis emphasis = Emphasis.fromPresetID(presetID);
            name = emphasis != null ? emphasis.getPresetValue() : null;
            break;
        case PATH:
            type = AnimationEffectType.MotionPaths;
            MotionPaths path = MotionPaths.fromPresetID(presetID);
            name = path != null ? path.getPresetValue() : null;
            break;
        case MEDIA_CALL:
            type = AnimationEffectType.MediaCall;
            MediaCall call = MediaCall.fromPresetID(presetID);
            name = call != null ? call.getPresetValue() : null;
            break;
        // Any other preset class yields no info, and fillOptions is then skipped.
        default:
            return null;
        }
        AnimationInfo info = new AnimationInfo(type, name);
        info.setPresetID(presetID);
        info.setTimeNode(timeNodeData);

        // Only withEffect and afterEffect nodes map to their own start mode; every other node
        // type, a missing one included, starts on click.
        STTLTimeNodeType nodeType = timeNodeData.getNodeType();
        if (nodeType == STTLTimeNodeType.WITH_EFFECT) {
            info.setNodeType(AnimationInfoNodeType.WithPrevious);
        } else if (nodeType == STTLTimeNodeType.AFTER_EFFECT) {
            info.setNodeType(AnimationInfoNodeType.AfterPrevious);
        } else {
            info.setNodeType(AnimationInfoNodeType.OnClick);
        }

        info.setDelayTime(startDelay(timeNodeData));

        // An indefinite duration comes back as -1, which is nonzero and so is also passed to
        // fromDuration. Only 0, when no timed node was found, leaves the speed unset.
        long duration = duration(timeNodeData);
        if (duration != 0) {
            info.setSpeed(AnimationInfoSpeed.fromDuration(duration));
        }

        AnimTime repeat = timeNodeData.getRepeatCount();
        if (repeat != null) {
            // An indefinite repeat becomes until-next-click when an end condition fires on the
            // next event, otherwise until the end of the slide.
            if (repeat.isIndefinite()) {
                info.setRepeat(endsOnNext(timeNodeData) ? AnimationInfoRepeat.UntilNextClick
                        : AnimationInfoRepeat.UntilEndofSlide);
            } else {
                info.setRepeat(AnimationInfoRepeat.fromCount(repeat.value()));
            }
        }
        // Rewind is on exactly when the node's fill removes the effect at its end.
        info.setRewindOption(timeNodeData.getFill() == STTLTimeNodeFillType.REMOVE);

        Integer subtype = timeNodeData.getPresetSubtype();
        // A subtype of 0 is treated like a missing one.
        if (subtype != null && subtype.intValue() != 0) {
            info.setPresetSubtype(AnimationInfoSubType.fromPresetSubtype(subtype.intValue()));
        }
        if (timeNodeData.getGroupID() != null) {
            info.setGroupID(timeNodeData.getGroupID());
        }

        CTTLShapeTargetElement target = findShapeTarget(timeNodeData);
        if (target != null && target.getShapeID() != null) {
            info.setShapeID(target.getShapeID().longValue());
            // A paragraph range wins over a character range, and only the start index of either is
            // kept.
            DocElement txEl = target.getChildNode("txEl");
            if (txEl != null) {
                DocElement range = txEl.getChildNode("pRg");
                if (range != null) {
                    info.setParagraphTextRange(((CTIndexRange) range).getStart());
                } else {
                    range = txEl.getChildNode("charRg");
                    if (range != null) {
                        info.setCharacterRange(((CTIndexRange) range).getStart());
                    }
                }
            }
        }

        DocElement iterate = timeNodeData.getChildNode("iterate");
        if (iterate instanceof CTTLIterateData) {
            CTTLIterateData iterateData = (CTTLIterateData) iterate;
            info.setIterateType(iterateData.getIterateType());
            AnimPercentage interval = iterateData.getIntervalPercentage();
            // The interval between iterations is stored as the percentage in permillicents, or 0
            // when the iterate element gives none.
            info.setIterateDeley(Integer.valueOf(interval != null ? interval.permillicent() : 0));
        }
        return info;
    }

    /**
     * The delay of the first start condition of a time node, in milliseconds; 0 when there is
     * none or it is indefinite.
     */
    static long startDelay(CTTLCommonTimeNodeData node) {
        // Only the single cond element that getChildNode returns is read.
        CTTLTimeConditionList list = node.getStartConditionList();
        if (list != null) {
            DocElement cond = list.getChildNode("cond");
            if (cond instanceof CTTLTimeCondition) {
                AnimTime delay = ((CTTLTimeCondition) cond).getDelay();
                if (delay != null && !delay.isIndefinite()) {
                    return delay.value();
                }
            }
        }
        return 0;
    }

    /**
     * The time the effect runs: its own duration when it has one, else the latest end (delay and
     * duration) of the behaviors under it; -1 when one of them runs indefinitely.
     */
    static long duration(CTTLCommonTimeNodeData node) {
        AnimTime dur = node.getDuration();
        if (dur != null) {
            return dur.isIndefinite() ? -1 : dur.value();
        }
        // With no duration of its own, the latest end of the behaviors below decides. For example,
        // children with delay 500 and duration 1000 and with delay 0 and duration 2000 give
        // max(1500, 2000) = 2000.
        return latestEnd(node, node);
    }

    private static long latestEnd(DocElement element, CTTLCommonTimeNodeData top) {
        long end = 0;
        for (DocElement child : element.getChildNodes()) {
            // A timed node with a duration stops the descent: its delay plus duration counts, and
            // its own children are not visited. Timed nodes without a duration, and all other
            // elements, are searched below. The top node is never counted as its own child.
            if (child instanceof CTTLCommonTimeNodeData && child != top) {
                CTTLCommonTimeNodeData ctn = (CTTLCommonTimeNodeData) child;
                AnimTime d = ctn.getDuration();
                if (d != null) {
                    if (d.isIndefinite()) {
                        return -1;
                    }
                    end = Math.max(end, startDelay(ctn) + d.value());
                    continue;
                }
            }
            long childEnd = latestEnd(child, top);
            // A -1 from any branch is passed straight up, so one indefinite behavior makes the
            // whole effect indefinite.
            if (childEnd < 0) {
                return -1;
            }
            end = Math.max(end, childEnd);
        }
        return end;
    }

    private static boolean endsOnNext(CTTLCommonTimeNodeData node) {
        CTTLTimeConditionList list = node.getEndConditionList();
        if (list != null) {
            for (DocElement cond : list.getChildNodes()) {
                // Any one end condition triggered on the next event is enough; other conditions
                // are skipped.
                if (cond instanceof CTTLTimeCondition
                        && ((CTTLTimeCondition) cond).getTriggerEvent() == STTLTriggerEvent.ON_NEXT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first shape target under the time node, in document order, or null.
     */
    static CTTLShapeTargetElement findShapeTarget(DocElement element) {
        List<DocElement> children = element.getChildNodes();
        // Depth-first: a child is checked before its descendants, and an earlier child's subtree
        // is searched before its later siblings.
        for (DocElement child : children) {
            if (child instanceof CTTLShapeTargetElement) {
                return (CTTLShapeTargetElement) child;
            }
            CTTLShapeTargetElement found = findShapeTarget(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
