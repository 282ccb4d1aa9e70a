/*
 * Builds the timing trees for entrance animation effects, written as PresentationML elements such
 * as par, cTn, childTnLst, set, anim, animEffect, animScale, animRot and animMotion. Each effect
 * builder makes a par whose outer cTn usually comes from createEffectTimeNode, appends a
 * childTnLst to it, and fills that list with behaviors; createEntranceOrExit instead returns the
 * bare cTn. Every behavior gets its target from createTargetElement, and most take their durations
 * from the AnimationInfo speed value, directly or as a fraction of it. The IdGenerator is shared
 * state: every time node built here calls nextId when it is created, so the order in which
 * behaviors are built fixes their ids, while the append order only fixes document order. Key times
 * and percentages use the scale where 100000 is the whole span, and formula strings such as
 * #ppt_x-.1 are offsets from the shape's own resting values.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.drawing.MSOColor;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTIndexRange;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantFloatVal;
import com.tf.show.doc.anim.CTTLAnimVariantIntegerVal;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLIterateData;
import com.tf.show.doc.anim.CTTLIterateIntervalPercentage;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTextTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValue;
import com.tf.show.doc.anim.CTTLTimeAnimateValueList;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLAnimateMotionBehaviorOrigin;
import com.tf.show.doc.anim.STTLAnimateMotionPathEditMode;
import com.tf.show.doc.anim.STTLBehaviorAdditiveType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.IdGenerator;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A class to create a AST node of Slide animation effect.
 */
public final class SlideAnimationFactory {
		
	/**
	 * Fades the shape in while x moves from .1 left of its resting value back to it. The fade, x
	 * and y behaviors each last the whole speed value, so with a speed of 2000 all three span 0 to
	 * 2000 after the one-tick visibility set.
	 */
	public static CTTLTimeNodeParallel createFadeSlideFromLeft(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		// Null acceleration and deceleration leave both attributes off the outer node; effects
		// that want the whole group eased pass 50000 or 100000 here instead.
		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		// The child list goes on the outer cTn after createEffectTimeNode has already added the
		// start condition and any iterate data, so it follows them in the node.
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		// The speed value is used unchanged as the duration of every behavior that spans the whole
		// effect.
		AnimTime duration = AnimTime.valueOf(pattern.getSpeed().getValue());
		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		// A one-tick set of style.visibility to visible at zero delay shows the shape as the
		// effect starts; HOLD fill keeps the visible value after that single tick instead of
		// letting it lapse.
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
		
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade", 
				duration , null , idGen);

		// X runs linearly from #ppt_x-.1 at key 0 to #ppt_x at key 100000, so a shape resting at x
		// .5 starts at .4.
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x-.1"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
	
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListX, idGen);

		// Both keys give #ppt_y, so this behavior leaves y at its resting value while x moves.
		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y"));
		fromListY.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_y"));
		
		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListY, idGen);

		// Appending fixes document order only; each behavior's id was already drawn from idGen
		// when it was built, here in the same order: set, fade, x, y.
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animEffect);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);

		return root;
	}
	
	/**
	 * Drops the shape in while it spins one full turn and pulses its width and x. Width and x each
	 * go out over half the speed and auto-reverse back, y falls for the full speed, and the
	 * rotation also lasts the full speed with zero delay.
	 */
	public static CTTLTimeNodeParallel createSpinDrop(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		// A by-animation of width by -2 widths over half the speed; auto-reverse brings it back,
		// so at speed 2000 it runs 1000 out and 1000 back. Integer division truncates, so a speed
		// of 2001 still gives 1000 per half.
		CTTLAnimateBehavior animateW = createAnimFromTo(pattern , AnimTime.valueOf(pattern.getSpeed().getValue() / 2) , 
				AnimTime.ZERO, null, null, true, null, null, "(-#ppt_w*2)", "ppt_w", idGen);
		// Only the width behavior carries the PPT runtime context; the x and y behaviors leave it
		// unset.
		animateW.getBehaviorData().setRuntimeContext("PPT");
		// X shifts by half a width with 50000 deceleration and auto-reverse, on the same
		// half-speed timing as the width pulse, so both return together.
		CTTLAnimateBehavior animateX = createAnimFromTo(pattern , AnimTime.valueOf(pattern.getSpeed().getValue() / 2), 
				AnimTime.ZERO, null, AnimPercentage.valueOf(50000), true, null, null, "(#ppt_w*0.50)", "ppt_x", idGen);
		// Y alone runs the full speed, from -#ppt_h/2 to #ppt_y with no auto-reverse, so the drop
		// ends exactly when the spin does.
		CTTLAnimateBehavior animateY = createAnimFromTo(pattern , AnimTime.valueOf(pattern.getSpeed().getValue()), 
				AnimTime.ZERO, null, null, false, "(-#ppt_h/2)", "(#ppt_y)", null, "ppt_y", idGen);

		// 360 degrees in 1/60000 degree units
		Integer angle = 21600000;
		// The rotation spans the full speed value with zero delay, starting and ending with the y
		// drop.
		Integer rotDuration = pattern.getSpeed().getValue();
		Integer rotDelay = 0;
		// The rotation is built inline: an animRot whose by value is the full-turn angle, and a
		// cBhvr holding its own time node, the shared target and the attribute r.
		CTTLAnimateRotationBehavior animRot = new CTTLAnimateRotationBehavior("animRot");
		animRot.setBy(angle);
		CTTLCommonBehaviorData rotBhvr = new CTTLCommonBehaviorData("cBhvr");
		// createTimeNode draws the rotation's id here, after the three from-to behaviors, and sets
		// HOLD fill and the full-speed duration; no percentage is passed.
		CTTLCommonTimeNodeData rotTn = createTimeNode(new AnimTime(rotDuration.intValue()), null, fill , idGen);
		// rotDelay is 0, so a start condition with zero delay is always added.
		if( rotDelay != null ) {
			rotTn.appendChildNode(createDelayConditionList(new AnimTime(rotDelay.intValue())));
		}
		CTTLTimeTargetElement rotTgtEl = createTargetElement(pattern);
		CTTLBehaviorAttributeNameList rotAttrNameLst = createAttributeNameList("r");
		rotBhvr.appendChildNode(rotTn);
		rotBhvr.appendChildNode(rotTgtEl);
		rotBhvr.appendChildNode(rotAttrNameLst);
		animRot.appendChildNode(rotBhvr);

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
		childTnLst.appendChildNode(animRot);

		return root;
	}

	/**
	 * Swings the shape in. Rotation is held at -45 while y drops into place over the first
	 * speed/2.197; the shape then swings through 45 to 0 while y dips and returns, and a last
	 * short drop settles it. The 50000 on the outer node is its acceleration.
	 */
	public static CTTLTimeNodeParallel createSwingDrop(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , 50000 , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		// pct is passed only to the second y stage.
		AnimPercentage pct = AnimPercentage.valueOf(50000);
		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		// Holds rotation at -45 for the first stage: speed/2.197 is cut by the long cast, so a
		// speed of 2000 gives 910 ticks.
		CTTLSetBehavior setR = createSet(pattern , new AnimTime((long)(pattern.getSpeed().getValue() / 2.197)) , fill , 
				AnimTime.ZERO, null, "style.rotation", "-45.0", idGen);
		
		// Rotation keys are -45 at 0, 45 at 69900 and 0 at 100000, so the swing passes 45 just
		// before 70 percent of its run and ends upright.
		CTTLTimeAnimateValueList fromListR = new CTTLTimeAnimateValueList("tavLst");
		fromListR.appendChildNode(createTimeAnimateValue(
				0,null,new Float(-45.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				69900,null,new Float(45.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(0)));
		CTTLAnimateBehavior animateR = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() / 2.197)), null, "style.rotation", fromListR, idGen);
		// The swing starts at the same speed/2.197 (910 at speed 2000) that ends the held tilt and
		// the first drop. createAnim adds no start condition of its own, so the delay is set on
		// the behavior's time node afterwards.
		animateR.getBehaviorData().getTimeNodeData().setStartConditionList(createDelayConditionList(AnimTime.valueOf((long)(pattern.getSpeed().getValue() / 2.197))));
		
		// The first drop takes y from one unit above rest (#ppt_y-1) to #ppt_y minus
		// 0.354*#ppt_w-0.172*#ppt_h; the next two stages start from that same offset position.
		CTTLTimeAnimateValueList fromListY1 = new CTTLTimeAnimateValueList("tavLst");
		fromListY1.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y-1"));
		fromListY1.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y-(0.354*#ppt_w-0.172*#ppt_h)"));
	
		CTTLAnimateBehavior animateY1 = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() / 2.197)), null, "ppt_y", fromListY1, idGen);
		// An explicit zero-delay start for the first drop, which therefore runs from 0 to 910 at
		// speed 2000.
		animateY1.getBehaviorData().getTimeNodeData().setStartConditionList(createDelayConditionList(AnimTime.ZERO));

		CTTLTimeAnimateValueList fromListY2 = new CTTLTimeAnimateValueList("tavLst");
		fromListY2.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y-(0.354*#ppt_w-0.172*#ppt_h)"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y-(0.354*#ppt_w-0.172*#ppt_h)-#ppt_h/2"));
	
		// The dip lasts speed/6.41, 312 at speed 2000, and auto-reverses, so y goes half a height
		// further down and back over 624 ticks.
		CTTLAnimateBehavior animateY2 = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() / 6.41)), pct , "ppt_y", fromListY2, idGen);
		// The dip starts at 910, so its reversed run ends at 1534.
		animateY2.getBehaviorData().getTimeNodeData().setStartConditionList(createDelayConditionList(AnimTime.valueOf((long)(pattern.getSpeed().getValue() / 2.197))));
		animateY2.getBehaviorData().getTimeNodeData().setAutoReverse(true);

		CTTLTimeAnimateValueList fromListY3 = new CTTLTimeAnimateValueList("tavLst");
		fromListY3.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y-(0.354*#ppt_w-0.172*#ppt_h)"));
		fromListY3.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
	
		// The last stage lasts speed/7.352, 272 at speed 2000, and takes y from the offset
		// position to #ppt_y.
		CTTLAnimateBehavior animateY3= createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() / 7.352)), null , "ppt_y", fromListY3, idGen);
		// It starts at speed/1.157, 1728 at speed 2000, so it ends at 2000 together with the rest
		// of the effect; from 1534 to 1728 y stays at the offset value the reversed dip returned
		// to.
		animateY3.getBehaviorData().getTimeNodeData().setStartConditionList(createDelayConditionList(AnimTime.valueOf((long)(pattern.getSpeed().getValue() / 1.157))));

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(setR);
		childTnLst.appendChildNode(animateR);
		childTnLst.appendChildNode(animateY1);
		childTnLst.appendChildNode(animateY2);
		childTnLst.appendChildNode(animateY3);
		
		return root;
	}

	/**
	 * Grows the shape from a tenth of its size while fading it in: width and height overshoot by
	 * .01 at the midpoint, x moves .1 right and back, y is held, and the fade completes by half
	 * the speed.
	 */
	public static CTTLTimeNodeParallel createGrowFadeIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		
		// X reaches #ppt_x+.1 at key 50000 and returns, so a shape resting at .3 reaches .4
		// halfway through.
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x"));
		fromListX.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_x+.1"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
	
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListX, idGen);
		
		// Both keys are #ppt_y, so y stays at rest while the size changes.
		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y"));
		fromListY.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));

		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListY, idGen);

		// Height goes from a tenth to .01 over full at key 50000, then settles to #ppt_h; the
		// width list below follows the same shape.
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_h/10"));
		fromListH.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_h+.01"));
		fromListH.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_h"));

		CTTLAnimateBehavior animateH = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, 
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen);

		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_w/10"));
		fromListW.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_w+.01"));
		fromListW.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w"));

		CTTLAnimateBehavior animateW = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, 
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen);

		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade", 
				AnimTime.valueOf(pattern.getSpeed().getValue()) , null , idGen);
		// The time filter maps elapsed time to progress as 0 to 0, .5 to 1 and 1 to 1, so the fade
		// is complete at half the speed: with speed 2000, at 1000.
		animEffect.getBehaviorData().getTimeNodeData().setTimeFilter("0,0; .5, 1; 1, 1");

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animEffect);

		return root;
	}

	/**
	 * Stretches the shape in from the left: for the first half it is a flat strip .3 wider than
	 * rest and .3 to the left; in the second half height grows to full while width narrows back.
	 * The outer node has acceleration 100000.
	 */
	public static CTTLTimeNodeParallel createStretchFromLeft(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , 100000 , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		// Height sits at a twentieth from key 0 to 50000 and grows only in the second half, so at
		// speed 2000 the shape stays flat until 1000.
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_h/20"));
		fromListH.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_h/20"));
		fromListH.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_h"));
		CTTLAnimateBehavior animateH = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen);

		// Width starts .3 over rest and holds there until the midpoint, then narrows to #ppt_w.
		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_w+.3"));
		fromListW.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_w+.3"));
		fromListW.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w"));

		CTTLAnimateBehavior animateW = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, 
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen);

		// X slides from .3 left to rest during the first half and then holds, the reverse of the
		// height and width timing.
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x-.3"));
		fromListX.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_x"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));

		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListX, idGen);

		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y"));
		fromListY.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListY, idGen);
				
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);

		return root;
	}
	
	/**
	 * Slides the shape in from the left turned 90 and rights it near the end, with a fade over the
	 * whole speed and outer acceleration 50000.
	 */
	public static CTTLTimeNodeParallel createRotateSlideFromLeft(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , 50000 , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		// Rotation holds at 90 through key 80000 and turns to 0 in the last fifth, 1600 to 2000 at
		// speed 2000.
		CTTLTimeAnimateValueList fromListR = new CTTLTimeAnimateValueList("tavLst");
		fromListR.appendChildNode(createTimeAnimateValue(
				0,null,new Float(90.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				80000,null,new Float(90.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				80000,null,new Float(90.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(0.0)));

		CTTLAnimateBehavior animateR = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "style.rotation", fromListR, idGen);
		
		// The first two x keys are plain Float numbers rather than formulas: -1.00 at the start
		// and .95 at the midpoint, then #ppt_x at the end; createTimeAnimateValue writes Floats as
		// fltVal.
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,new Float(-1.00)));
		fromListX.appendChildNode(createTimeAnimateValue(
				50000,null,new Float(.95)));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListX, idGen);

		// Both keys are #ppt_y, so y stays at rest for the whole slide.
		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y"));
		fromListY.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListY, idGen);

		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade", 
				new AnimTime(pattern.getSpeed().getValue()) , null , idGen);
				
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateR);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
		childTnLst.appendChildNode(animEffect);

		return root;
	}
	
	
	/**
	 * Spins the shape in from 720 to 0 while width and height grow from 0 and it fades in, every
	 * behavior lasting the full speed.
	 */
	public static CTTLTimeNodeParallel createSpinGrowFadeIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade", 
				new AnimTime(pattern.getSpeed().getValue()) , null , idGen);

		// Rotation runs from 720 down to 0 over the full speed, twice the 360 that
		// createSpinZoomIn starts from.
		CTTLTimeAnimateValueList fromListR = new CTTLTimeAnimateValueList("tavLst");
		fromListR.appendChildNode(createTimeAnimateValue(
				0,null,new Float(720.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(0.0)));
		CTTLAnimateBehavior animateR = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "style.rotation", fromListR, idGen);

		// Float 0 makes the first key a literal zero height; the end key restores #ppt_h.
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(
				0,null,new Float(0.0)));
		fromListH.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_h"));
		CTTLAnimateBehavior animateH = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen);

		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(
				0,null,new Float(0.0)));
		fromListW.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w"));
		CTTLAnimateBehavior animateW = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen);


		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animEffect);
		childTnLst.appendChildNode(animateR);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateW);

		return root;
	}
	
	/**
	 * Zooms the shape in from a fixed point: in the first .385 of the speed it fades in and scales
	 * up past full size while held at x 0.5 and 0.4 below its resting y; in the remaining .615 it
	 * shrinks back to full size and travels to its resting place.
	 */
	public static CTTLTimeNodeParallel createZoomFromCenter(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		// The fade lasts speed*.385, 770 at speed 2000, matching the first stage.
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade", 
				new AnimTime((long)(pattern.getSpeed().getValue() * .385)) , AnimPercentage.valueOf(100000) , idGen);

		// The growth scale runs 770 ticks from 10000 by 10000 to 200000 by 450000, with no fill
		// and no start condition; passing true for autoRev leaves auto-reverse unset.
		CTTLAnimateScaleBehavior animScaleGrow = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() * .385), null,
				null, 100000, true, 10000, 10000, 200000,	450000, idGen);
		
		// The shrink starts at 770 and runs speed*.615 (1230) from the grown size back to 100000
		// by 100000, holding afterwards, so 770 + 1230 = 2000. The int casts truncate, so a speed
		// of 999 gives 384 + 614 = 998.
		CTTLAnimateScaleBehavior animScaleShrink = createAnimScale(pattern , fill , (int)(pattern.getSpeed().getValue() * .615), (int)(pattern.getSpeed().getValue() * .385),
				100000, null, true, 200000,	450000, 100000,	100000, idGen);

		// Sets x to 0.5 for the first 770 ticks; the x animation below then starts from that same
		// 0.5.
		CTTLSetBehavior setX = createSet(pattern , new AnimTime((int)(pattern.getSpeed().getValue() * .385)) , fill , 
				AnimTime.ZERO, null, "ppt_x", "(0.5)", idGen);
		
		// X goes from 0.5 to #ppt_x over 1230 ticks starting at 770, with 100000 passed as its
		// acceleration, so it speeds up into place.
		CTTLAnimateBehavior animateX = createAnimFromTo(pattern , new AnimTime((long)(pattern.getSpeed().getValue() * .615)), 
				new AnimTime((long)(pattern.getSpeed().getValue() * .385)), AnimPercentage.valueOf(100000), null, false, 
				"(0.5)", "(#ppt_x)", null, "ppt_x", idGen);

		// Y is set 0.4 below rest for the first stage, and the next behavior carries it from there
		// to #ppt_y on the same timing as x.
		CTTLSetBehavior setY = createSet(pattern , new AnimTime((int)(pattern.getSpeed().getValue() * .385)) , fill , 
				AnimTime.ZERO, null, "ppt_y", "(#ppt_y+0.4)", idGen);
	
		CTTLAnimateBehavior animateY = createAnimFromTo(pattern , new AnimTime((long)(pattern.getSpeed().getValue() * .615)), 
				new AnimTime((long)(pattern.getSpeed().getValue() * .385)), AnimPercentage.valueOf(100000), null, false, 
				"(#ppt_y+0.4)", "(#ppt_y)", null, "ppt_y", idGen);

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animEffect);
		childTnLst.appendChildNode(animScaleGrow);
		childTnLst.appendChildNode(animScaleShrink);
		childTnLst.appendChildNode(setX);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(setY);
		childTnLst.appendChildNode(animateY);

		return root;
	}
	
	/**
	 * Slides the shape in from the left over the first .6 of the speed; in the last .4 it shears,
	 * squeezes its width to 80 percent and nudges x, the shear and the nudge auto-reversing back
	 * by the end.
	 */
	public static CTTLTimeNodeParallel createShearSlideIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		// A null delay means no start condition, so the slide starts with the effect; x goes from
		// -#ppt_w/2 to rest in speed*.6, 1200 at speed 2000.
		CTTLAnimateBehavior animateX = createAnimFromTo(pattern , new AnimTime((long)(pattern.getSpeed().getValue() * .6)), 
				null, null, null, false, "(-#ppt_w/2)", "(#ppt_x)", null, "ppt_x", idGen);

		// The xshear goes from 0 to -1.0 over speed*.2 (400) starting at 1200 with deceleration
		// 50000, then auto-reverses, so it is back to 0 at 2000.
		CTTLAnimateBehavior animateShear = createAnimFromTo(pattern , new AnimTime((long)(pattern.getSpeed().getValue() * .2)), 
				new AnimTime((long)(pattern.getSpeed().getValue() * .6)), null, AnimPercentage.valueOf(50000), true, "0", "-1.0", null, "xshear", idGen);

		// False for autoRev writes auto-reverse false explicitly; the scale goes from 100000 by
		// 100000 to 80000 by 100000 over the same 400 ticks from 1200 and holds.
		CTTLAnimateScaleBehavior animScale = createAnimScale(pattern , fill , (int)(pattern.getSpeed().getValue() * .2), 
				(int)(pattern.getSpeed().getValue() * .6), null, null, false, 100000, 100000, 80000, 100000, idGen);

		// X moves by #ppt_h/3+#ppt_w*0.1 over the same 400 ticks with 100000 deceleration and
		// auto-reverse, back at rest by 2000.
		CTTLAnimateBehavior animWobble = createAnimFromTo(pattern , new AnimTime((long)(pattern.getSpeed().getValue() * .2)), 
				new AnimTime((long)(pattern.getSpeed().getValue() * .6)), null, AnimPercentage.valueOf(100000), true, null, null, "(#ppt_h/3+#ppt_w*0.1)", "ppt_x", idGen);

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateShear);
		childTnLst.appendChildNode(animScale);
		childTnLst.appendChildNode(animWobble);

		return root;
	}
	
	/**
	 * Expands the shape from a twentieth of its width while moving it from .2 left to rest and
	 * fading it in, with height and y held, every behavior lasting the full speed; the outer node
	 * has acceleration 100000.
	 */
	public static CTTLTimeNodeParallel createExpandFromLeft(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , 100000 , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		// Width starts at #ppt_w*0.05, so a shape of width .4 starts .02 wide.
		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_w*0.05"));
		fromListW.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w"));
		CTTLAnimateBehavior animateW = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen);
				
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_h"));
		fromListH.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_h"));
		CTTLAnimateBehavior animateH = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen);
				
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x-.2"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListX, idGen);
				
		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y"));
		fromListY.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListY, idGen);
				
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade",
				new AnimTime(pattern.getSpeed().getValue()) , null , idGen);
		
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
		childTnLst.appendChildNode(animEffect);

		return root;
	}

	/**
	 * Stretches the shape into place: width narrows from 2.5 times rest, height grows from a
	 * hundredth, y moves from #ppt_h+1 to rest and x is held, with a fade, all over the full speed
	 * and outer acceleration 100000.
	 */
	public static CTTLTimeNodeParallel createRiseStretchIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , 100000 , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_w*2.5"));
		fromListW.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w"));
		CTTLAnimateBehavior animateW = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen);
				
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_h*0.01"));
		fromListH.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_h"));
		CTTLAnimateBehavior animateH = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen);
				
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListX, idGen);
				
		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_h+1"));
		fromListY.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListY, idGen);
				
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade",
				new AnimTime(pattern.getSpeed().getValue()) , null , idGen);
		
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
		childTnLst.appendChildNode(animEffect);

		return root;
	}
	
	/**
	 * Drops the shape in two stages: over the first .8 of the speed it turns from -90 to 0 and
	 * moves from x+0.4, y-0.4 to x-0.05, y+0.1; in the last .2 it settles from there to rest. A
	 * fade spans the whole speed.
	 */
	public static CTTLTimeNodeParallel createRotateDropIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade", 
				new AnimTime(pattern.getSpeed().getValue()) , AnimPercentage.valueOf(100000) , idGen);

		CTTLTimeAnimateValueList fromListR = new CTTLTimeAnimateValueList("tavLst");
		fromListR.appendChildNode(createTimeAnimateValue(
				0,null,new Float(-90.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(0.0)));
		// Rotation, x and the first y stage all last speed*.8, 1600 at speed 2000, so they finish
		// together.
		CTTLAnimateBehavior animateR = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() * .8)), AnimPercentage.valueOf(100000), "style.rotation", fromListR, idGen);
		
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x+0.4"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x-0.05"));
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() * .8)), AnimPercentage.valueOf(100000), "ppt_x", fromListX, idGen);

		CTTLTimeAnimateValueList fromListY1 = new CTTLTimeAnimateValueList("tavLst");
		fromListY1.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y-0.4"));
		fromListY1.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y+0.1"));
		
		CTTLAnimateBehavior animateY1 = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, 
				new AnimTime((long)(pattern.getSpeed().getValue() * .8)), AnimPercentage.valueOf(100000), "ppt_y", fromListY1, idGen);
				
		CTTLTimeAnimateValueList fromListX2 = new CTTLTimeAnimateValueList("tavLst");
		fromListX2.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x-0.05"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		
		// The second x stage is built inline because it needs an accelerated time node with a
		// start condition, which createAnim does not build.
		CTTLAnimateBehavior animateX2 = new CTTLAnimateBehavior("anim");
		animateX2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		animateX2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
		
		// The stage lasts speed*.2, 400 at speed 2000, with acceleration 100000, and its start
		// condition at speed*.8 (1600) makes it continue from the #ppt_x-0.05 where the first
		// stage stopped, ending at 2000.
		CTTLCommonTimeNodeData cTn3 = createAcceleratedTimeNode(
				new AnimTime((long)(pattern.getSpeed().getValue() * .2)), AnimPercentage.valueOf(100000), null, STTLTimeNodeFillType.HOLD, idGen);
		
		CTTLTimeConditionList stCondLst3 = createStartConditionList(new AnimTime((long)(pattern.getSpeed().getValue() * .8)));
		cTn3.appendChildNode(stCondLst3);
	
		CTTLTimeTargetElement tgtEl3 = createTargetElement(pattern);
		CTTLBehaviorAttributeNameList attrNameLst3 = createAttributeNameList("ppt_x");
		cBhvr.appendChildNode(cTn3);
		cBhvr.appendChildNode(tgtEl3);
		cBhvr.appendChildNode(attrNameLst3);
		animateX2.setBehaviorData(cBhvr);
		animateX2.setTimeAnimateValueList(fromListX2);
		
		CTTLTimeAnimateValueList fromListY2 = new CTTLTimeAnimateValueList("tavLst");
		fromListY2.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y+0.1"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		
		// Second y stage, built the same way as animateX2: from #ppt_y+0.1 to rest over speed*.2
		// starting at speed*.8.
		CTTLAnimateBehavior animateY2 = new CTTLAnimateBehavior("anim");
		animateY2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		animateY2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		
		CTTLCommonBehaviorData cBhvr2 = new CTTLCommonBehaviorData("cBhvr");
		
		CTTLCommonTimeNodeData cTn4 = createAcceleratedTimeNode(
				new AnimTime((long)(pattern.getSpeed().getValue() * .2)), AnimPercentage.valueOf(100000), null, STTLTimeNodeFillType.HOLD, idGen);
		
		CTTLTimeConditionList stCondLst4 = createStartConditionList(new AnimTime((long)(pattern.getSpeed().getValue() * .8)));
		cTn4.appendChildNode(stCondLst4);
	
		CTTLTimeTargetElement tgtEl4 = createTargetElement(pattern);
		CTTLBehaviorAttributeNameList attrNameLst4 = createAttributeNameList("ppt_y");
		cBhvr2.appendChildNode(cTn4);
		cBhvr2.appendChildNode(tgtEl4);
		cBhvr2.appendChildNode(attrNameLst4);
		animateY2.setBehaviorData(cBhvr2);
		animateY2.setTimeAnimateValueList(fromListY2);
	
				
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animEffect);
		childTnLst.appendChildNode(animateR);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY1);
		childTnLst.appendChildNode(animateX2);
		childTnLst.appendChildNode(animateY2);

		return root;
	}
			
	/**
	 * Curves the shape into place along a motion path while it shrinks from 250 percent to full
	 * size and fades in, all over the full speed.
	 */
	public static CTTLTimeNodeParallel createCurveUp(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		// The scale holds after it ends, has a zero-delay start condition and decelerates at
		// 50000; true for autoRev leaves auto-reverse unset.
		CTTLAnimateScaleBehavior animScale = createAnimScale(pattern , fill , pattern.getSpeed().getValue(), 0, 
				null, 50000, true, 250000, 250000, 100000, 100000, idGen);
		
		// The motion behavior lists both ppt_x and ppt_y as its attributes.
		List<String> attrName = new LinkedList<String>();
		attrName.add("ppt_x");
		attrName.add("ppt_y");

		Integer motionDuration = pattern.getSpeed().getValue();
		Integer motionDelay = 0;
		Integer motionDeceleration = 50000;

		// The motion is built inline because no helper here builds animMotion; LAYOUT origin and
		// RELATIVE path edit mode go with the path below.
		CTTLAnimateMotionBehavior animateMotion = new CTTLAnimateMotionBehavior("animMotion");
		animateMotion.setOrigin(STTLAnimateMotionBehaviorOrigin.LAYOUT);
		animateMotion.setPathEditMode(STTLAnimateMotionPathEditMode.RELATIVE);
		// The path uses SVG-style commands: M moves to the start and each C gives two control
		// points and an end point. It starts at -0.46736 0.92887 and its last point is 0 0, the
		// zero offset.
		animateMotion.setPath("M -0.46736 0.92887 C -0.37517 0.88508 -0.02552 0.75279 0.0908 0.66613 C 0.20747 0.57948 0.21649 0.50394 0.23177 0.40825 C 0.24705 0.31256 0.22118 0.15964 0.18264 0.09152 C 0.1441 0.02341 0.03802 0.0 0.0 0.0");

		CTTLCommonBehaviorData motionBhvr = new CTTLCommonBehaviorData("cBhvr");
		animateMotion.appendChildNode(motionBhvr);

		CTTLCommonTimeNodeData motionTn = new CTTLCommonTimeNodeData("cTn");
		// The motion draws its id after the scale's, matching the append order below.
		motionTn.setID(idGen.nextId());
		motionTn.setDuration(new AnimTime(motionDuration.intValue()));
		motionTn.appendChildNode(createStartConditionList(new AnimTime(motionDelay.intValue())));
		// fill and motionDeceleration are locals that are never null here, so both attributes are
		// always written.
		if ( fill != null ) {
			motionTn.setFill(fill);
		}
		if ( motionDeceleration != null ) {
			motionTn.setDeceleration(AnimPercentage.valueOf(motionDeceleration.intValue()));
		}

		CTTLTimeTargetElement motionTgtEl = createTargetElement(pattern);
		motionBhvr.appendChildNode(motionTn);
		motionBhvr.appendChildNode(motionTgtEl);
		if ( attrName != null ) {
			motionBhvr.setAttributeNameList(createAttributeNameListFromList(attrName));
		}

		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade", 
				new AnimTime(pattern.getSpeed().getValue()) , null , idGen);

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animScale);
		childTnLst.appendChildNode(animateMotion);
		childTnLst.appendChildNode(animEffect);

		return root;
	}


	/**
	 * Bounces the shape in: a downward wipe reveals it, x moves from .25 left to rest, y falls and
	 * rebounds in four arcs each a third the height of the one before, and four pairs of short
	 * scales flatten its height and restore it.
	 */
	public static CTTLTimeNodeParallel createBounceIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		// The wipe lasts speed/3.4482758, about 580 at speed 2000; the float quotient is cut by
		// the long cast.
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "wipe(down)", 
				new AnimTime((long)(pattern.getSpeed().getValue() / 3.4482758f)) , null , idGen);

		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x-0.25"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		// X lasts speed/1.0976949, about 1822 at speed 2000; the time filter sends 14 percent of
		// the time to 36 percent of the way and 43 to 73, so x moves fast at first and slows into
		// rest.
		CTTLAnimateBehavior animateX = createFilteredAnim(pattern , new AnimTime((long)(pattern.getSpeed().getValue() / 1.0976949f)) , 
				AnimTime.ZERO, 
				"0,0; 0.14,0.36; 0.43,0.73; 0.71,0.91; 1.0,1.0", 
				"ppt_x" , fromListX, idGen);

		// The formula is evaluated with $ set to the interpolated value, here .5 to 1, so
		// sin(pi*$) falls from 1 to 0 and y drops from a third above rest to rest over
		// speed/3.0120482, about 664 at speed 2000.
		CTTLTimeAnimateValueList fromListY1 = new CTTLTimeAnimateValueList("tavLst");
		fromListY1.appendChildNode(createTimeAnimateValue(
				0,"#ppt_y-sin(pi*$)/3",new Float(.5)));
		fromListY1.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(1.0)));
		// This filter lags progress behind time (quarter time gives 0.07, half gives 0.2), so the
		// fall speeds up as it nears rest.
		CTTLAnimateBehavior animateY1 = createFilteredAnim(pattern , new AnimTime((long)(pattern.getSpeed().getValue() / 3.0120482f)), 
				AnimTime.ZERO, 
				"0.0,0.0; 0.25,0.07; 0.50,0.2; 0.75,0.467; 1.0,1.0", 
				"ppt_y" , fromListY1, idGen);

		// Second arc: $ goes 0 to 1, so sin(pi*$) rises to 1 at the middle and back to 0, lifting
		// y a ninth above rest and landing again; it starts when the first fall ends, about 664,
		// and lasts the same 664.
		CTTLTimeAnimateValueList fromListY2 = new CTTLTimeAnimateValueList("tavLst");
		fromListY2.appendChildNode(createTimeAnimateValue(
				0,"#ppt_y-sin(pi*$)/9",new Float(.0)));
		fromListY2.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(1.0)));
		// This filter is symmetric about 0.5,0.5, with steep ends and a flat middle, so each arc
		// slows near its top.
		CTTLAnimateBehavior animateY2 = createFilteredAnim(pattern , new AnimTime((long)(pattern.getSpeed().getValue() / 3.0120482f)), 
				new AnimTime((long)(pattern.getSpeed().getValue() / 3.0120482f)), 
				"0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1", 
				"ppt_y" , fromListY2, idGen);

		// Third arc, a twenty-seventh high, lasting speed/6.0240965 (about 332) from
		// speed/1.510574 (about 1324).
		CTTLTimeAnimateValueList fromListY3 = new CTTLTimeAnimateValueList("tavLst");
		fromListY3.appendChildNode(createTimeAnimateValue(
				0,"#ppt_y-sin(pi*$)/27",new Float(.0)));
		fromListY3.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(1.0)));
		CTTLAnimateBehavior animateY3 = createFilteredAnim(pattern , new AnimTime((long)(pattern.getSpeed().getValue() / 6.0240965f)), 
				new AnimTime((long)(pattern.getSpeed().getValue() / 1.510574f)), 
				"0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1",
				"ppt_y" , fromListY3, idGen);

		// Fourth arc, an eighty-first high, lasting about 164 from about 1656, so the bounces end
		// near 1820 at speed 2000.
		CTTLTimeAnimateValueList fromListY4 = new CTTLTimeAnimateValueList("tavLst");
		fromListY4.appendChildNode(createTimeAnimateValue(
				0,"#ppt_y-sin(pi*$)/81",new Float(.0)));
		fromListY4.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(1.0)));
		CTTLAnimateBehavior animateY4 = createFilteredAnim(pattern , new AnimTime((long)(pattern.getSpeed().getValue() / 12.195122f)), 
				new AnimTime((long)(pattern.getSpeed().getValue() / 1.2077295f)), 
				"0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1",
				"ppt_y" , fromListY4, idGen);
		
		// Each odd scale lasts speed/76.92308 (about 26 at speed 2000) and goes to 100000 by
		// 60000, 80000, 90000 and then 95000; each even one starts when its odd partner ends and
		// restores 100000 by 100000 over about 166 with deceleration 50000. At speed 2000 the
		// pairs start at about 650, 1312, 1642 and 1808.
		CTTLAnimateScaleBehavior animScale1 = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() / 76.92308f), (int)(pattern.getSpeed().getValue() / 3.0769231f),
				null, null, true, null, null, 100000, 60000, idGen);
		CTTLAnimateScaleBehavior animScale2 = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() / 12.048193f), (int)(pattern.getSpeed().getValue() / 2.9585798f),
				null, 50000, true, null, null, 100000, 100000, idGen);
		CTTLAnimateScaleBehavior animScale3 = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() / 76.92308f), (int)(pattern.getSpeed().getValue() / 1.5243902f),
				null, null, true, null, null, 100000, 80000, idGen);
		CTTLAnimateScaleBehavior animScale4 = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() / 12.048193f), (int)(pattern.getSpeed().getValue() / 1.4947683f),
				null, 50000, true, null, null, 100000, 100000, idGen);
		CTTLAnimateScaleBehavior animScale5 = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() / 76.92308f), (int)(pattern.getSpeed().getValue() / 1.2180268f),
				null, null, true, null, null, 100000, 90000, idGen);
		CTTLAnimateScaleBehavior animScale6 = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() / 12.048193f), (int)(pattern.getSpeed().getValue() / 1.1990408f),
				null, 50000, true, null, null, 100000, 100000, idGen);
		CTTLAnimateScaleBehavior animScale7 = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() / 76.92308f), (int)(pattern.getSpeed().getValue() / 1.1061947f),
				null, null, true, null, null, 100000, 95000, idGen);
		CTTLAnimateScaleBehavior animScale8 = createAnimScale(pattern , null, (int)(pattern.getSpeed().getValue() / 12.048193f), (int)(pattern.getSpeed().getValue() / 1.0905125f),
				null, 50000, true, null, null, 100000, 100000, idGen);
		
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animEffect);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY1);
		childTnLst.appendChildNode(animateY2);
		childTnLst.appendChildNode(animateY3);
		childTnLst.appendChildNode(animateY4);
		childTnLst.appendChildNode(animScale1);
		childTnLst.appendChildNode(animScale2);
		childTnLst.appendChildNode(animScale3);
		childTnLst.appendChildNode(animScale4);
		childTnLst.appendChildNode(animScale5);
		childTnLst.appendChildNode(animScale6);
		childTnLst.appendChildNode(animScale7);
		childTnLst.appendChildNode(animScale8);
		
		return root;
	}

	/**
	 * Flips the shape in over two halves of the speed: in the first it turns from -90 to 0,
	 * narrows to a twentieth of its width and moves from x+.4, y-.2 to rest x and y+.1; in the
	 * second it widens back and y settles. Height is held and a fade spans the whole speed.
	 */
	public static CTTLTimeNodeParallel createFlipIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");
		
		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		CTTLTimeAnimateValueList fromListR = new CTTLTimeAnimateValueList("tavLst");
		fromListR.appendChildNode(createTimeAnimateValue(
				0,null,new Float(-90.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(0.0)));
		// Halves use integer division, so a speed of 2001 gives 1000, and the second half,
		// starting at 1000, ends at 2000, a tick before the 2001-tick fade.
		CTTLAnimateBehavior animateR = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, 
				new AnimTime(pattern.getSpeed().getValue() / 2), AnimPercentage.valueOf(50000), "style.rotation", fromListR, idGen);
		
		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_w"));
		fromListW.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w*.05"));
		CTTLAnimateBehavior animateW = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, 
				new AnimTime(pattern.getSpeed().getValue() / 2), AnimPercentage.valueOf(50000), "ppt_w", fromListW, idGen);
		
		CTTLTimeAnimateValueList fromListW2 = new CTTLTimeAnimateValueList("tavLst");
		fromListW2.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_w*.05"));
		fromListW2.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w"));
		
		// The second width stage is built inline for its accelerated time node (50000) and its
		// start condition at half the speed, widening from #ppt_w*.05 back to #ppt_w.
		CTTLAnimateBehavior animateW2 = new CTTLAnimateBehavior("anim");
		animateW2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		animateW2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
		
		CTTLCommonTimeNodeData cTn3 = createAcceleratedTimeNode(
				new AnimTime(pattern.getSpeed().getValue() / 2), AnimPercentage.valueOf(50000), null, STTLTimeNodeFillType.HOLD, idGen);
		
		CTTLTimeConditionList stCondLst3 = createStartConditionList(new AnimTime(pattern.getSpeed().getValue() / 2));
		cTn3.appendChildNode(stCondLst3);
	
		CTTLTimeTargetElement tgtEl3 = createTargetElement(pattern);
		CTTLBehaviorAttributeNameList attrNameLst3 = createAttributeNameList("ppt_w");
		cBhvr.appendChildNode(cTn3);
		cBhvr.appendChildNode(tgtEl3);
		cBhvr.appendChildNode(attrNameLst3);
		animateW2.setBehaviorData(cBhvr);
		animateW2.setTimeAnimateValueList(fromListW2);
		
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_h"));
		fromListH.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_h"));
		// Height keeps #ppt_h at both keys across the whole speed.
		CTTLAnimateBehavior animateH = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen);
		
		CTTLTimeAnimateValueList fromListX1 = new CTTLTimeAnimateValueList("tavLst");
		fromListX1.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x+.4"));
		fromListX1.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		CTTLAnimateBehavior animateX1 = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue() / 2), AnimPercentage.valueOf(50000), "ppt_x", fromListX1, idGen );
		
		CTTLTimeAnimateValueList fromListY1 = new CTTLTimeAnimateValueList("tavLst");
		fromListY1.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y-.2"));
		fromListY1.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y+.1"));
		CTTLAnimateBehavior animateY1 = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue() / 2), AnimPercentage.valueOf(50000), "ppt_y", fromListY1, idGen );
		
		CTTLTimeAnimateValueList fromListY2 = new CTTLTimeAnimateValueList("tavLst");
		fromListY2.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y+.1"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		
		// Second y stage, built like animateW2: from #ppt_y+.1 to rest, starting at half the speed
		// with acceleration 50000.
		CTTLAnimateBehavior animateY2 = new CTTLAnimateBehavior("anim");
		animateY2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		animateY2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		
		CTTLCommonBehaviorData cBhvr2 = new CTTLCommonBehaviorData("cBhvr");
		
		CTTLCommonTimeNodeData cTn4 = createAcceleratedTimeNode(
				new AnimTime(pattern.getSpeed().getValue() / 2), AnimPercentage.valueOf(50000), null, STTLTimeNodeFillType.HOLD, idGen);
		
		CTTLTimeConditionList stCondLst4 = createStartConditionList(new AnimTime(pattern.getSpeed().getValue() / 2));
		cTn4.appendChildNode(stCondLst4);
	
		CTTLTimeTargetElement tgtEl4 = createTargetElement(pattern);
		CTTLBehaviorAttributeNameList attrNameLst4 = createAttributeNameList("ppt_y");
		cBhvr2.appendChildNode(cTn4);
		cBhvr2.appendChildNode(tgtEl4);
		cBhvr2.appendChildNode(attrNameLst4);
		animateY2.setBehaviorData(cBhvr2);
		animateY2.setTimeAnimateValueList(fromListY2);
		
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade",
				new AnimTime(pattern.getSpeed().getValue()) , AnimPercentage.valueOf(50000) , idGen);

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateR);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateW2);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateX1);
		childTnLst.appendChildNode(animateY1);
		childTnLst.appendChildNode(animateY2);
		childTnLst.appendChildNode(animEffect);
		
		return root;
	}

	/**
	 * Spins the shape in from 360 to 0 while width and height grow from 0 and it fades in, all
	 * over the full speed.
	 */
	public static CTTLTimeNodeParallel createSpinZoomIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");
		
		// The third argument is deceleration, so the outer node decelerates at 100000 and has no
		// acceleration.
		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , 100000 , idGen);

		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		root.setTimeNodeData(cTn);
	
		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(
				0,null,new Float(0.0)));
		fromListW.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w"));
		CTTLAnimateBehavior animateW = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen);

		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(
				0,null,new Float(0.0)));
		fromListH.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_h"));
		CTTLAnimateBehavior animateH = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen);

		CTTLTimeAnimateValueList fromListR = new CTTLTimeAnimateValueList("tavLst");
		fromListR.appendChildNode(createTimeAnimateValue(
				0,null,new Float(360.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(0.0)));
		CTTLAnimateBehavior animateR = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "style.rotation", fromListR, idGen);

		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade",
				new AnimTime(pattern.getSpeed().getValue()) , null , idGen);

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateR);
		childTnLst.appendChildNode(animEffect);
		
		return root;
	}

	/**
	 * Rises the shape from one unit below rest to .03 above it over .9 of the speed, then settles
	 * it to rest in the last .1, fading it in over the full speed with x held.
	 */
	public static CTTLTimeNodeParallel createRiseUp(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade",
				new AnimTime(pattern.getSpeed().getValue()) , null , idGen);

		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((pattern.getSpeed().getValue())), null, "ppt_x", fromListX, idGen);

		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y+1"));
		fromListY.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y-.03"));
		// speed*.9 is 1800 at speed 2000; the long cast truncates any fraction.
		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() * .9)), AnimPercentage.valueOf(100000), "ppt_y", fromListY, idGen);

		CTTLTimeAnimateValueList fromListY2 = new CTTLTimeAnimateValueList("tavLst");
		fromListY2.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y-.03"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		
		CTTLAnimateBehavior animateY2 = new CTTLAnimateBehavior("anim");
		animateY2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		animateY2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		
		CTTLCommonBehaviorData cBhvr2 = new CTTLCommonBehaviorData("cBhvr");
		
		// The settle stage lasts speed*.1 (200) from speed*.9 (1800) with acceleration 100000, so
		// it ends with the fade at 2000.
		CTTLCommonTimeNodeData cTn4 = createAcceleratedTimeNode(
				new AnimTime((long)(pattern.getSpeed().getValue() * .1)), AnimPercentage.valueOf(100000), null, STTLTimeNodeFillType.HOLD, idGen);
		
		CTTLTimeConditionList stCondLst4 = createStartConditionList(new AnimTime((long)(pattern.getSpeed().getValue() * .9)));
		cTn4.appendChildNode(stCondLst4);
	
		CTTLTimeTargetElement tgtEl4 = createTargetElement(pattern);
		CTTLBehaviorAttributeNameList attrNameLst4 = createAttributeNameList("ppt_y");
		cBhvr2.appendChildNode(cTn4);
		cBhvr2.appendChildNode(tgtEl4);
		cBhvr2.appendChildNode(attrNameLst4);
		animateY2.setBehaviorData(cBhvr2);
		animateY2.setTimeAnimateValueList(fromListY2);
		
		
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animEffect);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
		childTnLst.appendChildNode(animateY2);

		return root;
	}

	/**
	 * Builds the outer cTn inline rather than through createEffectTimeNode. Unlike that method, it
	 * sets no group ID. The subtype attribute is written only when animInfo has one. W and H grow
	 * from 0, the shape turns from 90 degrees to 0, and a fade runs
	 * over the full duration.
	 */
	public static CTTLTimeNodeParallel createRotateZoomIn(AnimationInfo animInfo, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn=new CTTLCommonTimeNodeData("cTn");
		
		// The outer id is drawn before any behavior is built, so it comes before their ids.
		cTn.setID(idGen.nextId());
		// Rewind uses REMOVE fill, so the effect's changes do not stay after it ends; otherwise
		// HOLD.
		if ( animInfo.isRewindOption() ) {
			cTn.setFill( STTLTimeNodeFillType.REMOVE );
		} else {
			cTn.setFill( STTLTimeNodeFillType.HOLD );
		}
		
		cTn.setPresetID( animInfo.getPresetID() );
		cTn.setPresetClass( STTLTimeNodePresetClassType.ENTRANCE );
		
		// The subtype is optional; preset id and class are always written, the class always
		// ENTRANCE.
		if(animInfo.getPresetSubtype()!=null)
		cTn.setPresetSubtype(animInfo.getPresetSubtype().getValue());

		STTLTimeNodeType nType = null;
		// Node types other than the three listed leave nType null, and a null node type throws
		// NullPointerException in the switch.
		switch ( animInfo.getNodeType() ) {
			case OnClick:
				nType = STTLTimeNodeType.CLICK_EFFECT;
				break;
			case WithPrevious:
				nType = STTLTimeNodeType.WITH_EFFECT;
				break;
			case AfterPrevious:
				nType = STTLTimeNodeType.AFTER_EFFECT;
				break;	
		}

		cTn.setNodeType( nType );

		// Repeat counts are in thousandths, so Count3 becomes 3000; both until-options use
		// INDEFINITE, and any other value leaves the count off.
		switch ( animInfo.getRepeat() ) {
			case Count1:
				cTn.setRepeatCount(new AnimTime(1000L));
				break;
			case Count2:
				cTn.setRepeatCount(new AnimTime(2000L));
				break;
			case Count3:
				cTn.setRepeatCount(new AnimTime(3000L));
				break;
			case Count4:
				cTn.setRepeatCount(new AnimTime(4000L));
				break;
			case Count5:
				cTn.setRepeatCount(new AnimTime(5000L));
				break;
			case Count10:
				cTn.setRepeatCount(new AnimTime(10000L));
				break;
			case UntilNextClick:
				cTn.setRepeatCount(AnimTime.INDEFINITE);
				break;
			case UntilEndofSlide:
				cTn.setRepeatCount(AnimTime.INDEFINITE);
				break;
		}
		
		// The start condition carries the effect's delay time; unlike createEffectTimeNode, no
		// iterate data and no acceleration or deceleration are written.
		CTTLTimeConditionList stCondLst = createStartConditionList(new AnimTime(animInfo.getDelayTime()));
		cTn.appendChildNode(stCondLst);
		
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		root.setTimeNodeData(cTn);
		
		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;

		CTTLSetBehavior set = createSet(
				animInfo , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
		
		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(
				0,null,new Float(0.0)));
		fromListW.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_w"));
		
		CTTLAnimateBehavior animateW = createAnim(animInfo , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(animInfo.getSpeed().getValue()), null, "ppt_w", fromListW , idGen);
		
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(
				0,null,new Float(0.0)));
		fromListH.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_h"));
		
		CTTLAnimateBehavior animateH = createAnim(animInfo , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(animInfo.getSpeed().getValue()), null, "ppt_h", fromListH , idGen );
		
		CTTLTimeAnimateValueList fromListR = new CTTLTimeAnimateValueList("tavLst");
		fromListR.appendChildNode(createTimeAnimateValue(
				0,null,new Float(90.0)));
		fromListR.appendChildNode(createTimeAnimateValue(
				100000,null,new Float(0.0)));
		
		CTTLAnimateBehavior animateR = createAnim(animInfo , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(animInfo.getSpeed().getValue()), null, "style.rotation", fromListR , idGen );
		
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(animInfo , STTLAnimateEffectTransition.IN, "fade",
				new AnimTime(animInfo.getSpeed().getValue()) , null , idGen);

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateR);
		childTnLst.appendChildNode(animEffect);
		
		return root;
	}

	/**
	 * Slides the shape in from .2 left while a rightward wipe with a soft edge reveals it, y held,
	 * all over the full speed.
	 */
	public static CTTLTimeNodeParallel createWipeSlideFromLeft(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
		
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
	
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x-.2"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListX, idGen);

		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y"));
		fromListY.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListY, idGen);

		
		// The wipe is built inline because createAnimEffect cannot set a property list;
		// gradientSize 0.1 is written as given.
		CTTLAnimateEffectBehavior wipe = new CTTLAnimateEffectBehavior("animEffect");
		wipe.setTransition(STTLAnimateEffectTransition.IN);
		wipe.setFilter("wipe(right)");
		wipe.setPropertyList("gradientSize: 0.1");

		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
		// Null percentage and fill: the wipe's time node gets only an id and the full-speed
		// duration, and the cBhvr has no attribute list.
		CTTLCommonTimeNodeData cTn2 = createTimeNode(
				new AnimTime(pattern.getSpeed().getValue()), null, null, idGen);
		CTTLTimeTargetElement tgtEl = createTargetElement(pattern);
		cBhvr.appendChildNode(cTn2);
		cBhvr.appendChildNode(tgtEl);
		wipe.appendChildNode(cBhvr);

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
		childTnLst.appendChildNode(wipe);
		
		return root;
	}

	/**
	 * Brings the shape in along an arc: it first waits .31 below rest for .4 of the speed while
	 * fading in during the first tenth, then follows 21 keyed points over the last .6 that bow out
	 * to the right and climb back to rest.
	 */
	public static CTTLTimeNodeParallel createArcIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
		
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		// speed/10, 200 at speed 2000, so the fade finishes while the shape is still waiting
		// below.
		CTTLAnimateEffectBehavior animEffect = createAnimEffect(pattern , STTLAnimateEffectTransition.IN, "fade", 
				new AnimTime(pattern.getSpeed().getValue() / 10) , null , idGen);
				
		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		fromListX.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x"));
		fromListX.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		// The first stage holds x at rest and y at #ppt_y+0.31 for speed*.4 (800 at speed 2000),
		// keeping the shape below its place.
		CTTLAnimateBehavior animateX = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() * .4)), null, "ppt_x", fromListX, idGen);

		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");
		fromListY.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y+0.31"));
		fromListY.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y+0.31"));
		CTTLAnimateBehavior animateY = createAnim(pattern , 
				STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime((long)(pattern.getSpeed().getValue() * .4)), null, "ppt_y", fromListY, idGen);
		
		// Keys every 5000 follow the x offset .155*sin(pi*t): at t .25 (key 25000) that is
		// .155*.7071 = .1096, at the midpoint .1550, then back down to 0.
		CTTLTimeAnimateValueList fromListX2 = new CTTLTimeAnimateValueList("tavLst");
		fromListX2.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_x"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				5000,null,"#ppt_x+0.0242"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				10000,null,"#ppt_x+0.0479"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				15000,null,"#ppt_x+0.0704"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				20000,null,"#ppt_x+0.0911"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				25000,null,"#ppt_x+0.1096"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				30000,null,"#ppt_x+0.1254"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				35000,null,"#ppt_x+0.1381"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				40000,null,"#ppt_x+0.1474"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				45000,null,"#ppt_x+0.1531"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_x+0.1550"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				55000,null,"#ppt_x+0.1531"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				60000,null,"#ppt_x+0.1474"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				65000,null,"#ppt_x+0.1381"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				70000,null,"#ppt_x+0.1254"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				75000,null,"#ppt_x+0.1096"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				80000,null,"#ppt_x+0.0911"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				85000,null,"#ppt_x+0.0704"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				90000,null,"#ppt_x+0.0479"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				95000,null,"#ppt_x+0.0242"));
		fromListX2.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_x"));
		
		// Built inline to get HOLD fill, a duration of speed*.6 (1200 at speed 2000), deceleration
		// 50000 and a start at speed*.4 (800).
		CTTLAnimateBehavior animateX2 = new CTTLAnimateBehavior("anim");
		animateX2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		animateX2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
		
		CTTLCommonTimeNodeData cTn3 = new CTTLCommonTimeNodeData("cTn");
		cTn3.setID(idGen.nextId());
		cTn3.setFill( STTLTimeNodeFillType.HOLD );
		cTn3.setDuration(new AnimTime((long)(pattern.getSpeed().getValue() * .6)));
		cTn3.setDeceleration( AnimPercentage.valueOf( 50000 ) );
		
		CTTLTimeConditionList stCondLst3 = createStartConditionList(new AnimTime((long)(pattern.getSpeed().getValue() * .4)));
		cTn3.appendChildNode(stCondLst3);
	
		CTTLTimeTargetElement tgtEl3 = createTargetElement(pattern);
		CTTLBehaviorAttributeNameList attrNameLst3 = createAttributeNameList("ppt_x");
		cBhvr.appendChildNode(cTn3);
		cBhvr.appendChildNode(tgtEl3);
		cBhvr.appendChildNode(attrNameLst3);
		animateX2.setBehaviorData(cBhvr);
		animateX2.setTimeAnimateValueList(fromListX2);
		
		// Y offsets follow .155*(1+cos(pi*t)): .31 at 0, .2646 at 25000, .155 at the midpoint and
		// 0 at the end; together with the x keys the points lie on a half circle of radius .155.
		CTTLTimeAnimateValueList fromListY2 = new CTTLTimeAnimateValueList("tavLst");
		fromListY2.appendChildNode(createTimeAnimateValue(
				0,null,"#ppt_y+0.31"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				5000,null,"#ppt_y+0.308"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				10000,null,"#ppt_y+0.3024"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				15000,null,"#ppt_y+0.2931"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				20000,null,"#ppt_y+0.2804"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				25000,null,"#ppt_y+0.2646"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				30000,null,"#ppt_y+0.2461"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				35000,null,"#ppt_y+0.2253"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				40000,null,"#ppt_y+0.2029"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				45000,null,"#ppt_y+0.1792"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				50000,null,"#ppt_y+0.155"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				55000,null,"#ppt_y+0.1307"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				60000,null,"#ppt_y+0.1071"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				65000,null,"#ppt_y+0.0846"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				70000,null,"#ppt_y+0.0639"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				75000,null,"#ppt_y+0.0454"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				80000,null,"#ppt_y+0.0296"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				85000,null,"#ppt_y+0.0169"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				90000,null,"#ppt_y+0.0076"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				95000,null,"#ppt_y+0.0019"));
		fromListY2.appendChildNode(createTimeAnimateValue(
				100000,null,"#ppt_y"));
		
		CTTLAnimateBehavior animateY2 = new CTTLAnimateBehavior("anim");
		animateY2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		animateY2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		
		CTTLCommonBehaviorData cBhvr2 = new CTTLCommonBehaviorData("cBhvr");
		
		// Same timing as the x stage, so the two stages move together along the arc.
		CTTLCommonTimeNodeData cTn4 = new CTTLCommonTimeNodeData("cTn");
		cTn4.setID(idGen.nextId());
		cTn4.setFill( STTLTimeNodeFillType.HOLD );
		cTn4.setDuration(new AnimTime((long)(pattern.getSpeed().getValue() * .6)));
		cTn4.setDeceleration( AnimPercentage.valueOf( 50000 ) );
		
		CTTLTimeConditionList stCondLst4 = createStartConditionList(new AnimTime((long)(pattern.getSpeed().getValue() * .4)));
		cTn4.appendChildNode(stCondLst4);
	
		CTTLTimeTargetElement tgtEl4 = createTargetElement(pattern);
		CTTLBehaviorAttributeNameList attrNameLst4 = createAttributeNameList("ppt_y");
		cBhvr2.appendChildNode(cTn4);
		cBhvr2.appendChildNode(tgtEl4);
		cBhvr2.appendChildNode(attrNameLst4);
		animateY2.setBehaviorData(cBhvr2);
		animateY2.setTimeAnimateValueList(fromListY2);
		
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animEffect);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
		childTnLst.appendChildNode(animateX2);
		childTnLst.appendChildNode(animateY2);

		return root;
	}

	/**
	 * Springs the shape in along one axis: for the Horizontal subtype width follows
	 * #ppt_w*sin(2.5*pi*$) while height is held; any other subtype, or none, does the same to
	 * height with width held.
	 */
	public static CTTLTimeNodeParallel createSpringStretch(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");
		
		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);

		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		// $ runs from 0 to 1, so width is 0 at the start, full at $ .2, 0 at .4, -#ppt_w at .6, 0
		// at .8 and full again at 1. The == test lets a null subtype fall to the else branch
		// without error.
		if( pattern.getPresetSubtype() == AnimationInfoSubType.Horizontal ) {
			fromListW.appendChildNode(createTimeAnimateValue(0,"#ppt_w*sin(2.5*pi*$)", new Float(0)));
			fromListW.appendChildNode(createTimeAnimateValue(100000,null,new Float(1)));
		} else {
			// The held axis uses empty formula strings; createTimeAnimateValue writes them because
			// it skips only null.
			fromListW.appendChildNode(createTimeAnimateValue(0,"","#ppt_w"));
			fromListW.appendChildNode(createTimeAnimateValue(100000,"","#ppt_w"));
		}
		CTTLAnimateBehavior animateW =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen );
		
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		if( pattern.getPresetSubtype() == AnimationInfoSubType.Horizontal ) {
			fromListH.appendChildNode(createTimeAnimateValue(0,"","#ppt_h"));
			fromListH.appendChildNode(createTimeAnimateValue(100000,"","#ppt_h"));
		} else {
			fromListH.appendChildNode(createTimeAnimateValue(0,"#ppt_h*sin(2.5*pi*$)", new Float(0)));
			fromListH.appendChildNode(createTimeAnimateValue(100000,null,new Float(1)));
		}
		
		CTTLAnimateBehavior animateH =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen);
		
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateH);

		return root;
	}
	
	/**
	 * Zooms the shape in according to its subtype: size starts at 0, 2/3, 4, a clamped factor or
	 * 4/3 of rest, and for the two screen subtypes x and y also travel from fixed starting points
	 * to rest, all over the full speed.
	 */
	public static CTTLTimeNodeParallel createZoom(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");
		
		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);

		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
		
		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		
		CTTLTimeAnimateValueList fromListXS = null;
		CTTLTimeAnimateValueList fromListYS = null;
		
		// A null subtype throws NullPointerException in this switch; subtypes without a case leave
		// both size lists empty, and the size behaviors are still built with them.
		switch( pattern.getPresetSubtype() ) {
			case InFromScreenCenter:
				fromListW.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
				
				fromListH.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));

				// InFromScreenCenter also starts x and y at the fixed point .5, .5 and brings them
				// to rest.
				fromListXS = new CTTLTimeAnimateValueList("tavLst");
				fromListXS.appendChildNode(createTimeAnimateValue(0,null,new Float(0.5)));
				fromListXS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_x"));

				fromListYS = new CTTLTimeAnimateValueList("tavLst");
				fromListYS.appendChildNode(createTimeAnimateValue(0,null,new Float(0.5)));
				fromListYS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_y"));
				break;

			case In:
				fromListW.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
				
				fromListH.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
				break;

			case InSlightly:
				fromListW.appendChildNode(createTimeAnimateValue(0,null,"2/3*#ppt_w"));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));

				fromListH.appendChildNode(createTimeAnimateValue(0,null,"2/3*#ppt_h"));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
				break;

			case Out:
				fromListW.appendChildNode(createTimeAnimateValue(0,null,"4*#ppt_w"));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));

				fromListH.appendChildNode(createTimeAnimateValue(0,null,"4*#ppt_h"));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
				break;

			case OutFromScreenBottom:
				// min(max(#ppt_w*#ppt_h,.3),1) clamps the area to .3..1, and (6a-7.4)/-.7 turns it
				// into a start factor: area .3 or less gives 8 times rest, area 1 gives 2 times,
				// so smaller shapes start relatively larger.
				fromListW.appendChildNode(createTimeAnimateValue(0,null,
						"(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_w"));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
				
				fromListH.appendChildNode(createTimeAnimateValue(0,null,
						"(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_h"));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));

				fromListXS = new CTTLTimeAnimateValueList("tavLst");
				fromListXS.appendChildNode(createTimeAnimateValue(0,null,new Float(0.5)));
				fromListXS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_x"));

				fromListYS = new CTTLTimeAnimateValueList("tavLst");
				// Y starts at 1 plus half the enlarged height: for a shape of height .2 and factor
				// 8, at 1 + 8*.2/2 = 1.8.
				fromListYS.appendChildNode(createTimeAnimateValue(0,null,
						"1+(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_h/2"));
				fromListYS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_y"));
				
				break;

			case OutSlightly:
				fromListW.appendChildNode(createTimeAnimateValue(0,null,"4/3*#ppt_w"));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));

				fromListH.appendChildNode(createTimeAnimateValue(0,null,"4/3*#ppt_h"));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
		}

		CTTLAnimateBehavior animateW =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen );
		
		CTTLAnimateBehavior animateH =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen );
		
		// X and y behaviors are built only for the two subtypes that made their lists, and
		// appended only then.
		CTTLAnimateBehavior animateXS = null;
		if( fromListXS != null ) {
			animateXS =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
					new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListXS, idGen );
		}
		
		CTTLAnimateBehavior animateYS = null;
		if( fromListYS != null ) {
			animateYS =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
					new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListYS, idGen );			
		}

		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateH);
		if( animateXS != null ) {
			childTnLst.appendChildNode(animateXS);
		}
		if( animateYS != null ) {
			childTnLst.appendChildNode(animateYS);
		}
		
		return root;
	}
	
	/**
	 * Stretches the shape in from one side: BottomFrom and TopFrom grow the height from 0 while y
	 * starts half a height off, LeftFrom and RightFrom grow the width from 0 while x starts half a
	 * width off, and any other subtype grows the width alone. Every behavior is additive BASE.
	 */
	public static CTTLTimeNodeParallel createStretch(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");
		
		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
		
		CTTLAnimateBehavior animateX = null;
		CTTLAnimateBehavior animateY = null;
		
		CTTLTimeAnimateValueList fromListXS = null;
		CTTLTimeAnimateValueList fromListYS = null;
		
		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		
		// A null subtype throws NullPointerException in this switch.
		switch(pattern.getPresetSubtype()) {
			case BottomFrom :
				fromListXS = new CTTLTimeAnimateValueList("tavLst");
				fromListXS.appendChildNode(createTimeAnimateValue(0,null,"#ppt_x"));
				fromListXS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_x"));

				fromListYS = new CTTLTimeAnimateValueList("tavLst");
				fromListYS.appendChildNode(createTimeAnimateValue(0,null,"#ppt_y+#ppt_h/2"));
				fromListYS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_y"));

				fromListW.appendChildNode(createTimeAnimateValue(0,null,"#ppt_w"));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
				
				fromListH.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
				break;
			case LeftFrom :
				// For a shape with ppt_w .4 at x .5, x starts at .3 with width 0 and ends at .5
				// with width .4.
				fromListXS = new CTTLTimeAnimateValueList("tavLst");
				fromListXS.appendChildNode(createTimeAnimateValue(0,null,"#ppt_x-#ppt_w/2"));
				fromListXS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_x"));

				fromListYS = new CTTLTimeAnimateValueList("tavLst");
				fromListYS.appendChildNode(createTimeAnimateValue(0,null,"#ppt_y"));
				fromListYS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_y"));
			
				fromListW.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
				
				fromListH.appendChildNode(createTimeAnimateValue(0,null,"#ppt_h"));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
				break;
			case RightFrom :
				fromListXS = new CTTLTimeAnimateValueList("tavLst");
				fromListXS.appendChildNode(createTimeAnimateValue(0,null,"#ppt_x+#ppt_w/2"));
				fromListXS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_x"));

				fromListYS = new CTTLTimeAnimateValueList("tavLst");
				fromListYS.appendChildNode(createTimeAnimateValue(0,null,"#ppt_y"));
				fromListYS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_y"));
			
				fromListW.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
				
				fromListH.appendChildNode(createTimeAnimateValue(0,null,"#ppt_h"));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
				break;
			case TopFrom :
				fromListXS = new CTTLTimeAnimateValueList("tavLst");
				fromListXS.appendChildNode(createTimeAnimateValue(0,null,"#ppt_x"));
				fromListXS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_x"));

				fromListYS = new CTTLTimeAnimateValueList("tavLst");
				fromListYS.appendChildNode(createTimeAnimateValue(0,null,"#ppt_y-#ppt_h/2"));
				fromListYS.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_y"));
				
				fromListW.appendChildNode(createTimeAnimateValue(0,null,"#ppt_w"));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
				
				fromListH.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
				break;
			// Other subtypes build no x or y lists, so only width (from 0) and height (held) are
			// animated.
			default:
				fromListW.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
				fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
				
				fromListH.appendChildNode(createTimeAnimateValue(0,null,"#ppt_h"));
				fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
		}
		
		if( fromListXS != null ) {
			// BASE additive is passed to createAnim here; the other effects pass null and leave
			// additive unset.
			animateX =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, STTLBehaviorAdditiveType.BASE,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListXS, idGen );
		}
		
		if( fromListYS != null ) {
			animateY =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, STTLBehaviorAdditiveType.BASE,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListYS, idGen );
		}
		
		CTTLAnimateBehavior animateW =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, STTLBehaviorAdditiveType.BASE,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen );
		
		CTTLAnimateBehavior animateH =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, STTLBehaviorAdditiveType.BASE,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen );

		childTnLst.appendChildNode(set);
		if( animateX != null ) {
			childTnLst.appendChildNode(animateX);
		}
		if( animateY != null ) {
			childTnLst.appendChildNode(animateY);
		}
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateH);

		return root;
	}
	
	/**
	 * Spirals the shape in from the point 0,1 while width and height grow from 0, all over the
	 * full speed.
	 */
	public static CTTLTimeNodeParallel createSpiralIn(AnimationInfo pattern, IdGenerator idGen){
		CTTLTimeNodeParallel root=new CTTLTimeNodeParallel("par");

		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern , null , null , idGen);
		root.setTimeNodeData(cTn);
	
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);

		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLSetBehavior set = createSet(pattern , new AnimTime(1L) , fill , 
				AnimTime.ZERO, null, "style.visibility", "visible", idGen);
		
		CTTLTimeAnimateValueList fromListW = new CTTLTimeAnimateValueList("tavLst");
		fromListW.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
		fromListW.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_w"));
		CTTLAnimateBehavior animateW =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_w", fromListW, idGen );
		
		CTTLTimeAnimateValueList fromListH = new CTTLTimeAnimateValueList("tavLst");
		fromListH.appendChildNode(createTimeAnimateValue(0,null,new Float(0)));
		fromListH.appendChildNode(createTimeAnimateValue(100000,null,"#ppt_h"));
		CTTLAnimateBehavior animateH =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_h", fromListH, idGen );

		CTTLTimeAnimateValueList fromListX = new CTTLTimeAnimateValueList("tavLst");
		
		// With $ going 0 to 1, the vector (-#ppt_x, 1-#ppt_y) from rest to 0,1 is rotated by
		// -2*pi*(1-$) and scaled by (1-$): at $ 0 the cosine is 1 and the sine 0, so x is 0; at $
		// 1 the added term vanishes and x is #ppt_x. The path makes one full turn.
		fromListX.appendChildNode(createTimeAnimateValue(0,"#ppt_x+(cos(-2*pi*(1-$))*-#ppt_x-sin(-2*pi*(1-$))*(1-#ppt_y))*(1-$)", new Float(0)));
		fromListX.appendChildNode(createTimeAnimateValue(100000,null,new Float(1)));
		CTTLAnimateBehavior animateX =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_x", fromListX, idGen );

		CTTLTimeAnimateValueList fromListY = new CTTLTimeAnimateValueList("tavLst");

		// The same rotation for y: at $ 0 it gives #ppt_y+(1-#ppt_y) = 1, at $ 1 the resting y.
		fromListY.appendChildNode(createTimeAnimateValue(0,"#ppt_y+(sin(-2*pi*(1-$))*-#ppt_x+cos(-2*pi*(1-$))*(1-#ppt_y))*(1-$)", new Float(0)));
		fromListY.appendChildNode(createTimeAnimateValue(100000,null,new Float(1)));
		
		CTTLAnimateBehavior animateY =createAnim(pattern , STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
				new AnimTime(pattern.getSpeed().getValue()), null, "ppt_y", fromListY, idGen );

		
		childTnLst.appendChildNode(set);
		childTnLst.appendChildNode(animateW);
		childTnLst.appendChildNode(animateH);
		childTnLst.appendChildNode(animateX);
		childTnLst.appendChildNode(animateY);
			
		return root;
	}

	
	/** The transition filters of the entrance and exit effects the editor offers, by preset id. */
	private static final String[] FILTERS = { null, null, null, "blinds(horizontal)", "box(in)", "checkerboard(across)",
			"circle(in)", null, "diamond(in)", "dissolve", "fade", null, null, null, "randombar(horizontal)", null,
			"barn(inVertical)", null, null, null, null, "wheel(1)", "wipe(down)" };

	/**
	 * Builds the cTn of an entrance or exit effect of the editor's lists: the shape shown at its
	 * start (an entrance) or hidden at its end (an exit), between them its transition filter, or
	 * for Fly In (Out) its flight from (to) below the slide and for Zoom its growth from (shrinking
	 * to) nothing; Appear (Disappear) only shows (hides) it.
	 */
	public static CTTLCommonTimeNodeData createEntranceOrExit(AnimationInfo pattern, IdGenerator idGen) {
		// Any preset class other than Entrance is handled as an exit.
		boolean entrance = pattern.getPresetClass() == com.tf.show.editor.filter.slidetiming.type.AnimationEffectType.Entrance;
		int preset = pattern.getPresetID();
		long duration = pattern.getSpeed().getValue();
		// createEffectTimeNode writes ENTRANCE as the class; the next line overwrites it for
		// exits.
		CTTLCommonTimeNodeData cTn = createEffectTimeNode(pattern, null, null, idGen);
		cTn.setPresetClass(entrance ? STTLTimeNodePresetClassType.ENTRANCE : STTLTimeNodePresetClassType.EXIT);
		CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		cTn.appendChildNode(childTnLst);
		// Entrances show the shape first with the one-tick set; exits leave visibility alone until
		// the final set.
		if (entrance) {
			childTnLst.appendChildNode(createSet(pattern, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null,
					"style.visibility", "visible", idGen));
		}
		// FILTERS has 23 slots, indices 0 to 22; a preset with a non-null slot gets that filter as
		// an IN or OUT effect over the full duration, so preset 10 gets fade. The check bounds
		// only the top, so a negative id throws ArrayIndexOutOfBoundsException.
		if (preset < FILTERS.length && FILTERS[preset] != null) {
			childTnLst.appendChildNode(createAnimEffect(pattern, entrance ? STTLAnimateEffectTransition.IN
					: STTLAnimateEffectTransition.OUT, FILTERS[preset], new AnimTime(duration), null, idGen));
		} else if (preset == 2 || preset == 23) {
			// Preset 2 animates ppt_y alone and preset 23 animates ppt_w and ppt_h, one behavior
			// per attribute over the full duration.
			for (String attribute : preset == 2 ? new String[] { "ppt_y" } : new String[] { "ppt_w", "ppt_h" }) {
				// away is the off-place value: 1+#ppt_h/2 in y for preset 2, 0 for the sizes of
				// preset 23. Entrances run from away to the attribute's own value and exits the
				// other way, so an exit of preset 23 takes ppt_w from #ppt_w to 0.
				String away = preset == 2 ? "1+#ppt_h/2" : "0";
				CTTLTimeAnimateValueList values = new CTTLTimeAnimateValueList("tavLst");
				values.appendChildNode(createTimeAnimateValue(0, null, entrance ? away : "#" + attribute));
				values.appendChildNode(createTimeAnimateValue(100000, null, entrance ? "#" + attribute : away));
				childTnLst.appendChildNode(createAnim(pattern, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
						null, new AnimTime(duration), null, attribute, values, idGen));
			}
		}
		// Exits end with a one-tick hide: preset 1 hides at once, and other presets start it at
		// duration - 1 so it ends with the duration, for example at 499 for a duration of 500.
		if (!entrance) {
			childTnLst.appendChildNode(createSet(pattern, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
					new AnimTime(preset == 1 ? 0 : duration - 1), null, "style.visibility", "hidden", idGen));
		}
		// Only the cTn is returned, with no par around it.
		return cTn;
	}

	/**
	 * Builds the outer cTn used by most effects: a fresh id, the group id, REMOVE fill when
	 * rewinding or HOLD otherwise, preset id, ENTRANCE class, optional subtype, optional
	 * acceleration and deceleration given as 1/1000-percent integers, trigger type, repeat count,
	 * a start condition with the delay time and, when an iterate type is set, iterate data.
	 * Callers append their childTnLst after this returns.
	 */
	public static CTTLCommonTimeNodeData createEffectTimeNode(	AnimationInfo pattern, 
						Integer acceleration, Integer deceleration, IdGenerator idGen) {
		
		STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
		
		CTTLCommonTimeNodeData cTn=new CTTLCommonTimeNodeData("cTn");
		
		// The id is drawn before anything else in the effect, so it precedes its behaviors' ids.
		cTn.setID(idGen.nextId());
		cTn.setGroupID(pattern.getGroupID());
		if ( pattern.isRewindOption() ) {
			cTn.setFill( STTLTimeNodeFillType.REMOVE );
		} else {
			cTn.setFill( fill );
		}
		
		cTn.setPresetID( pattern.getPresetID() );
		cTn.setPresetClass( STTLTimeNodePresetClassType.ENTRANCE );
		
		if(pattern.getPresetSubtype()!=null)
		cTn.setPresetSubtype( pattern.getPresetSubtype().getValue() );
		
		// 50000 here becomes AnimPercentage 50000, half the scale of 100000.
		if ( acceleration != null ) {
			cTn.setAcceleration( AnimPercentage.valueOf( acceleration ) );
		}
		
		if ( deceleration != null ) {
			cTn.setDeceleration( AnimPercentage.valueOf( deceleration ) );
		}

		STTLTimeNodeType nType = null;
		// Node types other than the three listed leave nType null, and a null node type throws
		// NullPointerException in the switch.
		switch ( pattern.getNodeType() ) {
			case OnClick:
				nType = STTLTimeNodeType.CLICK_EFFECT;
				break;
			case WithPrevious:
				nType = STTLTimeNodeType.WITH_EFFECT;
				break;
			case AfterPrevious:
				nType = STTLTimeNodeType.AFTER_EFFECT;
				break;	
		}

		cTn.setNodeType( nType );

		// Repeat counts are in thousandths, so Count5 becomes 5000; both until-options use
		// INDEFINITE, and any other value leaves the count off. A null repeat throws
		// NullPointerException in the switch.
		switch ( pattern.getRepeat() ) {
			case Count1:
				cTn.setRepeatCount(new AnimTime(1000L));
				break;
			case Count2:
				cTn.setRepeatCount(new AnimTime(2000L));
				break;
			case Count3:
				cTn.setRepeatCount(new AnimTime(3000L));
				break;
			case Count4:
				cTn.setRepeatCount(new AnimTime(4000L));
				break;
			case Count5:
				cTn.setRepeatCount(new AnimTime(5000L));
				break;
			case Count10:
				cTn.setRepeatCount(new AnimTime(10000L));
				break;
			case UntilNextClick:
				cTn.setRepeatCount(AnimTime.INDEFINITE);
				break;
			case UntilEndofSlide:
				cTn.setRepeatCount(AnimTime.INDEFINITE);
				break;
		}
		
		// The delay time becomes the trigger delay of the single start condition.
		CTTLTimeConditionList stCondLst = createStartConditionList(new AnimTime(pattern.getDelayTime()));
		cTn.appendChildNode(stCondLst);
		
		// getIterateDeley must be non-null whenever an iterate type is set, because intValue is
		// called on it; its value is written as the tmPct percentage.
		if ( pattern.getIterateType()!= null ) {
			CTTLIterateData iterate = new CTTLIterateData( "iterate" );
			iterate.setIterateType(pattern.getIterateType());
			CTTLIterateIntervalPercentage tmPct = new CTTLIterateIntervalPercentage( "tmPct" );
			tmPct.setValue(AnimPercentage.valueOf( pattern.getIterateDeley().intValue()));
			iterate.appendChildNode(tmPct);
			cTn.appendChildNode(iterate);
		}
		
		
		return cTn;
	}
	
	
	/**
	 * Builds a bare cTn with a fresh id and, when they are non-null, fill and duration;
	 * createAnimEffect passes null fill, so filter effects' nodes carry no fill.
	 */
	public static CTTLCommonTimeNodeData createTimeNode(AnimTime duration, AnimPercentage acceleration, 
							STTLTimeNodeFillType fill , IdGenerator idGen){
		CTTLCommonTimeNodeData cTnDursur=new CTTLCommonTimeNodeData("cTn");
		cTnDursur.setID(idGen.nextId());

		if(fill!=null){
			cTnDursur.setFill(fill);
		}
		
		if(duration!=null){
			cTnDursur.setDuration(duration);
		}
		if(acceleration!=null){
			cTnDursur.setDeceleration(acceleration);
		}

		return cTnDursur;
	}
	
	/**
	 * Builds a cTn with a fresh id and optional fill, duration and acceleration; the inline stage
	 * builders add their own start condition to the returned node.
	 */
	private static CTTLCommonTimeNodeData createAcceleratedTimeNode(AnimTime duration, 
			AnimPercentage acceleration, AnimPercentage deceleration, 
			STTLTimeNodeFillType fill , IdGenerator idGen){
		CTTLCommonTimeNodeData cTnDursur=new CTTLCommonTimeNodeData("cTn");
		cTnDursur.setID(idGen.nextId());

		if(fill!=null){
			cTnDursur.setFill(fill);
		}
		
		if(duration!=null){
			cTnDursur.setDuration(duration);
		}
		if(acceleration!=null){
			cTnDursur.setAcceleration(acceleration);
		}

		return cTnDursur;
	}
	
	/**
	 * Builds an animEffect with the given transition and filter, plus a cBhvr holding a time node
	 * from createTimeNode with no fill, and the target; no attribute list is added.
	 */
	public static CTTLAnimateEffectBehavior createAnimEffect(AnimationInfo animInfo, STTLAnimateEffectTransition transition , 
					String filter, AnimTime duration, AnimPercentage acceleration, IdGenerator idGen){
		CTTLAnimateEffectBehavior afilter=new CTTLAnimateEffectBehavior("animEffect");
		afilter.setTransition(transition);
		afilter.setFilter(filter);

		CTTLCommonBehaviorData cBhvr=new CTTLCommonBehaviorData("cBhvr");
		
		CTTLCommonTimeNodeData cTn=createTimeNode(duration, acceleration, null , idGen);
		CTTLTimeTargetElement tgtEl=createTargetElement(animInfo);

		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(tgtEl);
		afilter.appendChildNode(cBhvr);
		
		return afilter;
	}
	
	/**
	 * Builds an animScale whose time node always gets an id and the duration, which must be
	 * non-null because intValue is called on it; delay, fill, acceleration and deceleration are
	 * added only when non-null.
	 */
	private static CTTLAnimateScaleBehavior createAnimScale(	AnimationInfo animInfo, 
						STTLTimeNodeFillType fill, Integer duration, Integer delay, 
						Integer acceleration, Integer deceleration, boolean autoRev, Integer fromx, 
						Integer fromy, Integer tox, Integer toy, IdGenerator idGen) {
		
		CTTLAnimateScaleBehavior anim=new CTTLAnimateScaleBehavior("animScale");
		
		CTTLCommonBehaviorData behaviorData=new CTTLCommonBehaviorData("cBhvr");
		anim.appendChildNode(behaviorData);
		
		CTTLCommonTimeNodeData behaviorDataTimeNodeData = new CTTLCommonTimeNodeData("cTn");
		behaviorDataTimeNodeData.setID(idGen.nextId());
		behaviorDataTimeNodeData.setDuration(new AnimTime(duration.intValue()));
		
		if ( delay != null ) {
			behaviorDataTimeNodeData.appendChildNode(createStartConditionList(new AnimTime(delay.intValue())));
		}
		
		if ( fill != null ) {
			behaviorDataTimeNodeData.setFill(fill);
		}
		
		if ( acceleration != null ) {
			behaviorDataTimeNodeData.setAcceleration(AnimPercentage.valueOf(acceleration));
		}
		
		if ( deceleration != null ) {
			behaviorDataTimeNodeData.setDeceleration(AnimPercentage.valueOf(deceleration));
		}
		
		// Only false is written; true leaves auto-reverse unset rather than setting it.
		if ( !autoRev ) {
			behaviorDataTimeNodeData.setAutoReverse(false);
		}
		
		CTTLTimeTargetElement tgtEl=createTargetElement(animInfo);

		behaviorData.appendChildNode(behaviorDataTimeNodeData);
		behaviorData.appendChildNode(tgtEl);
		
		// from and to are written only when both coordinates are given, on the 1/1000-percent
		// scale, so 200000 by 450000 is 200 by 450 percent.
		if ( fromx != null && fromy != null ) {
			CTTLPoint from = new CTTLPoint("from");
			
			from.setX(AnimPercentage.valueOf(fromx));
			from.setY(AnimPercentage.valueOf(fromy));
			
			anim.setFrom(from);
		}
		
		if ( tox != null && toy != null ) {
			CTTLPoint to = new CTTLPoint("to");
			
			to.setX(AnimPercentage.valueOf(tox));
			to.setY(AnimPercentage.valueOf(toy));
			
			anim.setTo(to);
		}
		
		return anim;
	}
	
	/**
	 * Builds a LINEAR, NUMBER anim for one attribute with a time filter string and a start
	 * condition; unlike createAnim it sets no fill on its time node.
	 */
	private static CTTLAnimateBehavior createFilteredAnim(AnimationInfo animInfo, AnimTime duration, 
			AnimTime delay, String timeFilter, String attributeName, 
			CTTLTimeAnimateValueList fromList , IdGenerator idGen){
		CTTLAnimateBehavior anim=new CTTLAnimateBehavior("anim");
		anim.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		anim.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		
		CTTLCommonBehaviorData cBhvr=new CTTLCommonBehaviorData("cBhvr");
		
		CTTLCommonTimeNodeData cTn=new CTTLCommonTimeNodeData("cTn");
		cTn.setID(idGen.nextId());
		cTn.setDuration(duration);
		cTn.setTimeFilter(timeFilter);
		
		CTTLTimeConditionList stCondLst = createStartConditionList(delay);
		cTn.appendChildNode(stCondLst);
	
		CTTLTimeTargetElement tgtEl=createTargetElement(animInfo);
		CTTLBehaviorAttributeNameList attrNameLst=createAttributeNameList(attributeName);
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		anim.setBehaviorData(cBhvr);
		anim.setTimeAnimateValueList(fromList);

		return anim;
	}
	
	/**
	 * Targets the shape by id, narrowed to one paragraph when a paragraph index is set, otherwise
	 * to one character when a character index is set; the paragraph index wins when both are
	 * present, and each range starts and ends at the same index.
	 */
	public static CTTLTimeTargetElement createTargetElement(AnimationInfo animInfo) {
		CTTLTimeTargetElement tgtElBuild=new CTTLTimeTargetElement("tgtEl");
		
		CTTLShapeTargetElement spTgt=new CTTLShapeTargetElement("spTgt");
		spTgt.setShapeID(animInfo.getShapeID());

		CTTLTextTargetElement txEl = null;
		
		if(animInfo.getParagraphTextRange()!=null){
			txEl = new CTTLTextTargetElement("txEl");
			CTIndexRange pRg = new CTIndexRange("pRg");
			Long pid = animInfo.getParagraphTextRange();
			pRg.setStart(pid);
			pRg.setEnd(pid);
			txEl.appendChildNode(pRg);
		}	else if(animInfo.getCharacterRange()!=null){
			txEl = new CTTLTextTargetElement("txEl");
			CTIndexRange charRg = new CTIndexRange("charRg");
			Long chid = animInfo.getCharacterRange();
			charRg.setStart(chid);
			charRg.setEnd(chid);
			txEl.appendChildNode(charRg);
		}
  
		if(txEl!=null){
			spTgt.appendChildNode(txEl);
		}
		
		tgtElBuild.appendChildNode(spTgt);

		return tgtElBuild;
	}
	
	/**
	 * A null name still adds one attrName element, just without text content.
	 */
	public static CTTLBehaviorAttributeNameList createAttributeNameList(String attributeName) {
		CTTLBehaviorAttributeNameList attrNameLst=new CTTLBehaviorAttributeNameList("attrNameLst");
		StringElement attrName=new StringElement("attrName");
		if(attributeName != null) {
			attrName.setTextContent(attributeName);
		}
		attrNameLst.add(attrName);
		
		return attrNameLst;
	}
	
	/**
	 * Adds one attrName per element in list order; elements are cast to String, so another type
	 * throws ClassCastException, and a null list gives an empty attrNameLst.
	 */
	private static CTTLBehaviorAttributeNameList createAttributeNameListFromList(List _attributeName) {
		CTTLBehaviorAttributeNameList attrNameLst=new CTTLBehaviorAttributeNameList("attrNameLst");
		if(_attributeName!=null){
			Iterator i = _attributeName.iterator();
			while(i.hasNext()){
				StringElement attrName=new StringElement("attrName");
				String at = (String)i.next();
				if(_attributeName != null) {
					attrName.setTextContent(at);
				}
				attrNameLst.add(attrName);
			}
		}
		return attrNameLst;
	}
	
	/**
	 * Builds a set whose cTn carries duration and fill and, when delay is non-null, a start
	 * condition, followed by the target and one attribute; the to value is always written as a
	 * string variant, even for numbers such as -45.0.
	 */
	public static CTTLSetBehavior createSet(AnimationInfo animInfo, AnimTime duration, 
			STTLTimeNodeFillType fill , AnimTime delay, AnimPercentage accelaration, String attributeName, String to, IdGenerator idGen){
		CTTLSetBehavior set=new CTTLSetBehavior("set");	
		CTTLCommonBehaviorData cBhvr=new CTTLCommonBehaviorData("cBhvr");
		
		CTTLCommonTimeNodeData cTn=createTimeNode(duration, null, fill , idGen);
		if( delay!= null ) {
			cTn.appendChildNode(createStartConditionList(delay));
		}
		CTTLTimeTargetElement tgtEl=createTargetElement(animInfo);
		CTTLBehaviorAttributeNameList attrNameLst=createAttributeNameList(attributeName);
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		
		CTTLAnimVariant toElement = new CTTLAnimVariant("to");
		CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal");
		strVal.setValue( to );
		toElement.appendChildNode( strVal );
		
		set.appendChildNode(cBhvr);
		set.appendChildNode(toElement);
		
		return set;
	}
	
	/**
	 * Always a single cond; the delay, null or not, is passed straight to setTriggerDelay.
	 */
	public static CTTLTimeConditionList createStartConditionList(AnimTime delay ) {
		CTTLTimeConditionList stCondLst=new CTTLTimeConditionList("stCondLst");
		CTTLTimeCondition cond=new CTTLTimeCondition("cond");
		cond.setTriggerDelay(delay);
		stCondLst.add(cond);

		return stCondLst;
	}

	/**
	 * Builds the same one-cond list as createStartConditionList.
	 */
	private static CTTLTimeConditionList createDelayConditionList(AnimTime delay) {
		CTTLTimeConditionList stCondLst=new CTTLTimeConditionList("stCondLst");
		CTTLTimeCondition cond=new CTTLTimeCondition("cond");
		cond.setTriggerDelay(delay);
		stCondLst.add(cond);

		return stCondLst;
	}
	
	/**
	 * Builds a generic anim: calcMode, valueType, additive and the value list are set only when
	 * non-null, and its time node always has HOLD fill. No start condition is added, so callers
	 * that need a delay set one afterwards on the behavior's time node, as createSwingDrop does.
	 */
	public static CTTLAnimateBehavior createAnim(	AnimationInfo animInfo, 
						STTLAnimateBehaviorCalcMode calcMode, 
						STTLAnimateBehaviorValueType valueType, STTLBehaviorAdditiveType additive, 
						AnimTime duration, AnimPercentage delay, String attributeName, 
						CTTLTimeAnimateValueList fromList, IdGenerator idGen) {
		
		CTTLAnimateBehavior anim=new CTTLAnimateBehavior("anim");
		if(calcMode!=null){
			anim.setCalculationMode(calcMode);
		}
		if(valueType!=null){
			anim.setValueType(valueType);
		}
		
		CTTLCommonBehaviorData cBhvr=new CTTLCommonBehaviorData("cBhvr");
		if(additive!=null){
			cBhvr.setAdditive(additive);
		}
		
		CTTLCommonTimeNodeData cTn=createTimeNode(duration, delay, STTLTimeNodeFillType.HOLD , idGen);
		CTTLTimeTargetElement tgtEl=createTargetElement(animInfo);
		CTTLBehaviorAttributeNameList attrNameLst=createAttributeNameList(attributeName);
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		anim.setBehaviorData(cBhvr);
		if(fromList!=null){
			anim.setTimeAnimateValueList(fromList);
		}
		return anim;
	}

	/**
	 * Builds one tav key: time and formula only when non-null, and the value typed by its runtime
	 * class: Float as fltVal, Integer as intVal, Color as a clrVal wrapping MSOColor, and anything
	 * else, String and null included, as strVal. A Double such as a plain 45.0 is not a Float and
	 * would be written as strVal.
	 */
	public static CTTLTimeAnimateValue createTimeAnimateValue(Integer timeIntger, String valString, Object val) {
		CTTLTimeAnimateValue anim=new CTTLTimeAnimateValue("tav");
		if(timeIntger!=null) {
			anim.setTime(timeIntger);
		}
		if(valString!=null) {
			anim.setFormula(valString);
		}
		
		CTTLAnimVariant animVal = new CTTLAnimVariant("val");
			
		if(val instanceof Float  ) {
			CTTLAnimVariantFloatVal fltVal = new CTTLAnimVariantFloatVal( "fltVal" );
			fltVal.setAttributeValue("val",val);
			animVal.setFloatValue(fltVal);
		} else if(val instanceof Integer ) {
			CTTLAnimVariantIntegerVal intVal = new CTTLAnimVariantIntegerVal("intVal");
			intVal.setAttributeValue("val",val);
			animVal.setIntegerValue(intVal);
		} else if( val instanceof Color ) {
			CustomElement clrVal = new CustomElement("clrVal");
			clrVal.setCustomObject( new MSOColor((Color)val) );
			animVal.setColorValue(clrVal);
		} else {
			CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal");
			strVal.setAttributeValue("val",val);
			animVal.setStringValue(strVal);
		}
		
		anim.setValue(animVal);

		return anim;
	}

	
	
	/**
	 * Builds a LINEAR, NUMBER anim whose from, to and by are formula strings, each written only
	 * when non-null; the time node always has HOLD fill, gets auto-reverse only when autoRev is
	 * true, and gets duration, acceleration, deceleration and a start condition only when they are
	 * given.
	 */
	private static CTTLAnimateBehavior createAnimFromTo(	AnimationInfo animInfo, 
						AnimTime duration, AnimTime delay, AnimPercentage accelaration, 
						AnimPercentage deceleration, boolean autoRev, String fromVal, 
						String toVal, String byVal, String attributeName, IdGenerator idGen) {
		CTTLAnimateBehavior anim=new CTTLAnimateBehavior("anim");
		anim.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
		anim.setValueType(STTLAnimateBehaviorValueType.NUMBER);
		if(fromVal!=null) {
			anim.setFrom(fromVal);
		}
		if(toVal!=null) {
			anim.setTo(toVal);
		}
		if(byVal!=null) {
			anim.setBy(byVal);
		}
		
		CTTLCommonBehaviorData cBhvr=new CTTLCommonBehaviorData("cBhvr");
		
		CTTLCommonTimeNodeData cTn=new CTTLCommonTimeNodeData("cTn");
		cTn.setID(idGen.nextId());
		cTn.setFill(STTLTimeNodeFillType.HOLD);
		if(autoRev){
			cTn.setAutoReverse(true);
		}
	
		if ( duration != null ) {		
			cTn.setDuration(duration);
		}
		
		if ( accelaration != null ) {
			cTn.setAcceleration(accelaration);
		}
		
		if ( deceleration != null ) {
			cTn.setDeceleration(deceleration);
		}
		
		if( delay != null ) {
			cTn.appendChildNode(createStartConditionList(delay));
		}
		CTTLTimeTargetElement tgtEl=createTargetElement(animInfo);
		CTTLBehaviorAttributeNameList attrNameLst=createAttributeNameList(attributeName);
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		anim.setBehaviorData(cBhvr);
		return anim;
	}	
	
}
