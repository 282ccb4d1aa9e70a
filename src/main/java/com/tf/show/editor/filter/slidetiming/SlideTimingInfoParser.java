/*
 * Flattens a slide's timing tree into two lists: AnimationInfo entries for animated time nodes and
 * BuildInfo entries for paragraph builds. The constructor does all the work by running the
 * recursive parseNode first over the time node list and then over the build list, and the getters
 * return the resulting lists. parseNode dispatches on the element type. Sequences decide whether
 * their descendants are interactive and which shape triggers them. Common time nodes with a
 * presetID become effect objects, sub time node lists attach sound options to the last
 * AnimationInfo added, and media nodes write playback settings straight onto the slide's
 * ShowMediaShape objects through applyMediaOptions and findShape.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLCommandBehavior;
import com.tf.show.doc.anim.CTTLCommonMediaNodeData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLMediaNodeAudio;
import com.tf.show.doc.anim.CTTLMediaNodeVideo;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoBuildType;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

/**
 * This object is to parse SlideTiming into AnimationInfo hierarchy.
 * 
 *
 */
public final class SlideTimingInfoParser {
    
    /**
     * Constructor
     * 
     * @param slideTiming
     * @param slide
     */
    public SlideTimingInfoParser(SlideTiming slideTiming, Slide slide) {
        this.slideTiming = slideTiming;
        this.slide = slide;
        animationInfos = new LinkedList<AnimationInfo>();
        buildInfos = new LinkedList<BuildInfo>();
        // A null slideTiming leaves both lists empty, and so does timing data that lacks both
        // lists.
        if (this.slideTiming != null) {
            CTTimeNodeList timeNodeList = this.slideTiming.getTimeNodeList();
            if (timeNodeList != null) {
                parseNode(timeNodeList, false, null);
            }
      
            //then the build list
            CTBuildList buildList = this.slideTiming.getBuildList();
            // The build list is parsed second because each build paragraph checks the
            // AnimationInfo entries already collected from the time node list.
            if (buildList != null) {
                parseNode(buildList, false, null);
            }
        }
    }
    
    /**
     * return animation information.
     * 
     * @return LinkedList<AnimationInfo>
     */
    public final LinkedList<AnimationInfo> getAnimationInfos() {
        // The field itself is returned, so callers share the parser's list and any change they
        // make is seen by it.
        return animationInfos;
    }
    
    /**
     * Returns a list of BuildInfo.
     * @return LinkedList<BuildInfo>
     */
    public final LinkedList<BuildInfo> getBuildInfos() {
        return buildInfos;
    }
    
    /**
     * recursively walks the timing tree, adding AnimationInfo to animationInfos
     * and BuildInfo to buildInfos
     * 
     * @param docElement
     * @param isInteractive
     * @param triggerShapeId
     */
    private void parseNode(DocElement docElement, boolean isInteractive, Long triggerShapeId) {
        // isInteractive and triggerShapeId are passed by value down the recursion. A sequence's
        // setting therefore reaches only its own descendants, and siblings keep the values their
        // parent passed in.
        if (docElement instanceof CTTLTimeNodeSequence) {
            CTTLCommonTimeNodeData timeNodeData = ((CTTLTimeNodeSequence) docElement).getTimeNodeData();
            List<DocAttribute> attrList = timeNodeData.getAttributes();
            // The flag is reset for every sequence, so a non-interactive sequence nested below an
            // interactive one clears it for its own subtree.
            isInteractive = false;
            for (DocAttribute attr : attrList) {
                if (attr.getName().equals("nodeType")) {
                    if (attr.getValue() == STTLTimeNodeType.INTERACTIVE_SEQUENCE) {
                        //p:cTn -> p:attrList "nodeType" -> "interactiveSeq"
                        isInteractive = true;
                        break;
                    }
                }
            }
            if (isInteractive) {
                CTTLTimeConditionList list = timeNodeData.getStartConditionList();
                CTTLTimeCondition cond = (CTTLTimeCondition) list.getChildNode("cond");
                // The trigger is the shape target of the first cond in the start condition list,
                // and a list without a cond leaves the trigger id null.
                triggerShapeId = (cond != null)? cond.getTargetElement().getShapeTarget().getShapeID() : null;
            }
        } else if (docElement instanceof CTTLCommonTimeNodeData) {
            //docElement is (p:cTn)
            List<DocAttribute> attrList = ((CTTLCommonTimeNodeData)docElement).getAttributes();
            for (DocAttribute attr : attrList) {
                // Only time nodes that carry a presetID attribute become effects. The break at the
                // end means each node is handled once, at its first presetID attribute.
                if (attr.getName().equals("presetID")) {
                    CTTLCommonTimeNodeData timeNodeData = (CTTLCommonTimeNodeData)docElement;
                    AnimationEffect animEffect = null;
                    if (timeNodeData.getPresetClass() != null) {
                        // A null preset class, or a class without a case, produces no effect, so
                        // nothing is added for that node.
                        switch (timeNodeData.getPresetClass()) {
                        case ENTRANCE:
                        case EXIT:
                        case MEDIA_CALL:
                            animEffect = new AnimationEffect(timeNodeData, slide);
                            break;
                        case PATH:
                            animEffect = new PathAnimationEffect(timeNodeData, slide);
                            break;
                        case EMPHASIS:
                            animEffect = new EmphasisAnimationEffect(timeNodeData, slide);
                            break;
                        }
                    }

                    AnimationInfo animInfo = animEffect != null ? animEffect.getAnimationInfo() : null;
                    if (animInfo != null) {
                        if (!isInteractive) {
                            // For a non-interactive media call, the first cmd child names the
                            // media shape, and its command string sets where that shape starts
                            // playing.
                            if (animInfo.getType() == AnimationEffectType.MediaCall) {
                                Long mediaShapeId = null;
                                if (docElement instanceof CTTLCommonTimeNodeData) {
                                    CTTimeNodeList ctTime = ((CTTLCommonTimeNodeData)docElement).getChildTimeNodeList();
                                    if (ctTime != null) {
                                        DocElement cmdBehavior = ctTime.getChildNode("cmd");
                                        if (cmdBehavior != null) {
                                            mediaShapeId = ((CTTLCommandBehavior)cmdBehavior).getTargetElementSpecifier().getShapeTarget().getShapeID(); 
                                            String cmdString = ((CTTLCommandBehavior)cmdBehavior).getCommand();
                                            if (cmdString != null) {
                                                //grab shape to play/pause/etc.
                                                IShape shapeToRun = findShape(mediaShapeId, false);
                                                if (shapeToRun instanceof ShowMediaShape) {
                                                    // The command play sets startOption to -1. Any other
                                                    // command uses the number between the parentheses,
                                                    // truncated to an int, so playFrom(12.9) gives 12. A
                                                    // command without both parentheses gives 0.
                                                    if (cmdString.equals("play")) {
                                                        ((ShowMediaShape)shapeToRun).startOption = -1;
                                                    }
                                                    else {
                                                        //start time is given in parentheses, e.g. "playFrom(1.5)"
                                                        int start = cmdString.indexOf('(');
                                                        int end = cmdString.indexOf(')');
                                                        if (start >= 0 && end >= 0) {
                                                            String timeBuf = cmdString.substring(start+1, end);
                                                            int timeValue = (int)Float.valueOf(timeBuf).floatValue();
                                                            ((ShowMediaShape)shapeToRun).startOption = timeValue;
                                                        }
                                                        else {
                                                            ((ShowMediaShape)shapeToRun).startOption = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                triggerShapeId = mediaShapeId;
                            }
                        }
                        
                        if (isInteractive) {
                            // An interactive effect receives the result of the trigger shape's
                            // copy() rather than the slide's own instance, and a null trigger id
                            // gives a null trigger shape.
                            animInfo.setTriggerShape(findShape(triggerShapeId, true));
                        }
                        
                        // Entries are appended in the order the depth-first walk reaches them, and
                        // the subTnLst handling depends on this to reach the newest effect.
                        animationInfos.add(animInfo);
                    }
                    break;
                }
            }
        } else if (docElement instanceof CTTimeNodeList) {
            // Only sub time node lists are handled here. Any other time node list goes straight on
            // to the recursion over its children.
            if (docElement.getName().equals("subTnLst")) {
                DocElement audioElem = ((CTTimeNodeList)docElement).getChildNode("audio");
                if (audioElem != null && audioElem instanceof CTTLMediaNodeAudio) {
                    CTTLCommonMediaNodeData timeNodeData = ((CTTLMediaNodeAudio)audioElem).getMediaNodeData();
                    Object sound = timeNodeData.getTargetElement().getSoundTarget().getCustomObject();
                    if (sound != null) {
                        // The sound target's custom object is read through its string form, so it
                        // must print as a whole number or Integer.valueOf throws
                        // NumberFormatException.
                        Integer soundId = Integer.valueOf(sound.toString());
                        AnimationSubInfo animSub = new AnimationSubInfo();
                        if (soundId == null) {
                            //no sound id
                            animSub.useSoundId = false;
                        }
                        else {
                            if(animSub.properties.containsKey(AnimationSubInfo.Key.Sound_ID)){
                                animSub.properties.remove(AnimationSubInfo.Key.Sound_ID);
                            }
                            animSub.properties.put(AnimationSubInfo.Key.Sound_ID,soundId);
                            animSub.useSoundId = true;
                        }
                        AnimPercentage animPer = timeNodeData.getVolume();
                        // The volume is the percentage truncated to an int, or 0 when no volume is
                        // given.
                        Integer volume = (int) ((animPer != null) ? animPer.percent() : 0);
                        if(animSub.properties.containsKey(AnimationSubInfo.Key.Sound_Volume)){
                            animSub.properties.remove(AnimationSubInfo.Key.Sound_Volume);
                        }
                        animSub.properties.put(AnimationSubInfo.Key.Sound_Volume,volume);
                        // The sub info is attached to the last AnimationInfo added, so an effect
                        // must already have been produced by a preceding time node.
                        animationInfos.get(animationInfos.size()-1).setSubInfo(animSub);
                    }
                }
                DocElement cmdElem = ((CTTimeNodeList)docElement).getChildNode("cmd");
                // An onstopaudio command marks the newest effect with Stop_Sound set to true.
                if (cmdElem!=null && cmdElem instanceof CTTLCommandBehavior
                        && ((CTTLCommandBehavior)cmdElem).getCommand().equals("onstopaudio")) {
                    //Stop_Sound
                    AnimationSubInfo animSub = new AnimationSubInfo();
                    if(animSub.properties.containsKey(AnimationSubInfo.Key.Stop_Sound)){
                        animSub.properties.remove(AnimationSubInfo.Key.Stop_Sound);
                    }
                    animSub.properties.put(AnimationSubInfo.Key.Stop_Sound,true);
                    animationInfos.get(animationInfos.size()-1).setSubInfo(animSub);
                }
                //the sub time node list is not parsed any further
                return;
            } 
        } else if(docElement instanceof CTTLMediaNodeVideo) {
            CTTLCommonMediaNodeData mediaNodeData = ((CTTLMediaNodeVideo)docElement).getMediaNodeData();
            if (mediaNodeData != null) {
                // Video nodes pass their fullScreen flag. Audio nodes pass null instead, which
                // leaves the shape's full-screen setting as it was.
                applyMediaOptions(
                    mediaNodeData,
                    ((CTTLMediaNodeVideo)docElement).getFullScreen());
            }
        } else if (docElement instanceof CTTLMediaNodeAudio) {
            CTTLCommonMediaNodeData mediaNodeData = ((CTTLMediaNodeAudio)docElement).getMediaNodeData();
            if (mediaNodeData != null) {
                applyMediaOptions(mediaNodeData, null);
            }
        } else if(docElement instanceof CTTLBuildParagraph) {
            //append to the BuildList
            CTTLBuildParagraph buildParagraph = (CTTLBuildParagraph)docElement;
            
            //set to the BuildInfo and add it to list(buildInfos).
            BuildInfo build = new BuildInfo(AnimationInfoBuildType.Paragraph);
            
            //default value set
            STTLParaBuildType paraBuild = STTLParaBuildType.WHOLE;
            // The build type defaults to WHOLE when none is given, and the shape and group ids are
            // taken as they are.
            Long shapeID = buildParagraph.getShapeID() != null?buildParagraph.getShapeID():null;
            Long groupID = buildParagraph.getGroupID() != null?buildParagraph.getGroupID():null;
            paraBuild = buildParagraph.getBuildTypes() !=null?buildParagraph.getBuildTypes():paraBuild;
            
            build.setShapeID(shapeID);
            build.setGroupID(groupID);
            build.setParaBuildType(paraBuild);
            if (buildParagraph.getBuildLevel() != null) {
                build.setBuildLevel(buildParagraph.getBuildLevel());
            }
            if (buildParagraph.getAutoAdvanceTime() != null) {
                build.setAutoAdvanceTime(buildParagraph.getAutoAdvanceTime().value());
            }
            
            //need to set isAnimateBackground and isAnimateBuild. 
            //verify the matching shape before setting values.
            boolean verified = false;
            // A build counts as animated when any AnimationInfo with the same shape and group ids
            // animates the whole shape, meaning it has neither a paragraph text range nor a
            // character range. One match is enough, and later entries cannot clear it.
            for (AnimationInfo info : animationInfos) {
                if (shapeID.equals(info.getShapeID()) && groupID.equals(info.getGroupID())) {
                    if (info.getParagraphTextRange() == null && info.getCharacterRange() == null) {
                        verified = true;
                    }
                }
            }
            // The same verified flag sets the background, build and animated flags together.
            build.setAnimateBackground(verified);
            build.setAnimateBuild(verified);
            build.setAnimated(verified);
            
            buildInfos.add(build);
            
        }
        //recursively
        List<DocElement> childNodes = docElement.getChildNodes();
        // Every element type, including those handled above, continues into its children. Only a
        // subTnLst returns before this point, so audio and cmd elements inside it never reach the
        // media branches.
        if (!childNodes.isEmpty()) {
            for (DocElement elem : childNodes) {
                parseNode(elem, isInteractive, triggerShapeId);
            }
        }
    }
    
    /**
     * Copies playback settings from a media node onto the matching ShowMediaShape. Nothing changes
     * when the target id is missing, matches no shape, or matches a shape that is not a media
     * shape.
     */
    private void applyMediaOptions(CTTLCommonMediaNodeData mediaNodeData, Boolean fullscreen) {
        Long shapeId = null;
        CTTLTimeTargetElement targetElement = mediaNodeData.getTargetElement();
        if (targetElement != null) {
            CTTLShapeTargetElement shapeTarget = targetElement.getShapeTarget();
            if (shapeTarget != null) {
                shapeId = shapeTarget.getShapeID();
            }
        }
        IShape shapeToRun = findShape(shapeId, false);
        if (shapeToRun != null && shapeToRun instanceof ShowMediaShape) {
            ShowMediaShape mediaShape = (ShowMediaShape)shapeToRun;
            // A null fullscreen leaves the shape's current setting unchanged.
            if (fullscreen != null) {
            	mediaShape.setFullScreen(fullscreen.booleanValue());
            }
            Boolean showWhenStopped = mediaNodeData.getShowWhenStopped();
            if (showWhenStopped != null) {
            	// The timing data stores whether the media shows when stopped, while the shape
            	// stores the opposite flag.
            	mediaShape.setHideWhenStopped(!showWhenStopped.booleanValue());
            }
            CTTLCommonTimeNodeData timeNodeData = mediaNodeData.getTimeNodeData();
            AnimTime repeat = timeNodeData.getRepeatCount();
            // Loop is only ever switched on here, never off.
            if (repeat != null && repeat.equals(AnimTime.INDEFINITE)) {
            	mediaShape.setLoop(true);
            }
            STTLTimeNodeFillType fillOption = timeNodeData.getFill();
            // Rewind is true only for a fill of remove, and any other or missing fill gives false.
            if (fillOption != null && fillOption.equals(STTLTimeNodeFillType.REMOVE)) {
            	mediaShape.setRewind(true);
            } else {
            	mediaShape.setRewind(false);
            }
            
            /* Media end time <find the end time from slide timing first>
             * <p:cond evt="onNext" />
             */
            boolean stopOnNext = false;
            CTTLTimeConditionList endCondition = mediaNodeData.getTimeNodeData().getEndConditionList();
            if (endCondition != null) {
                List<DocElement> condList = endCondition.getChildNodes();
                for (DocElement elem : condList) {
                    if (elem instanceof CTTLTimeCondition) {
                        STTLTriggerEvent tnCond = ((CTTLTimeCondition)elem).getTriggerEvent();
                        // An onNext end condition anywhere in the list is enough to set
                        // stopOnNext.
                        if (tnCond != null && tnCond == STTLTriggerEvent.ON_NEXT) {
                            stopOnNext = true;
                        }
                    }
                }
            }
              
            if (stopOnNext) {
                // stopOption is -1 for an onNext end. Otherwise it is the numSld count as an int,
                // or 0 when numSld is absent.
                mediaShape.stopOption = -1;
            } else {
                //p:cMediaNode => attribute: numSld
                Long numberOfSlides = mediaNodeData.getNumberOfSlides();
                if (numberOfSlides != null) {
                    mediaShape.stopOption = numberOfSlides.intValue();
                } else {
                    mediaShape.stopOption = 0;
                }
            }
            //Default volume 50
            AnimPercentage volume = mediaNodeData.getVolume();
            if (volume != null) {
                // The volume percentage is truncated to an int before it is stored.
                mediaShape.setVolume((int)volume.percent());
            } else {
            	mediaShape.setVolume(50);
            }
            //muted media plays at volume 0
            if (Boolean.TRUE.equals(mediaNodeData.getMute())) {       	
            	// Reached only when the mute value is true. It overrides
            	// the volume set above.
            	mediaShape.setVolume(0);
            }
        }
    }
    
    /**
     * Scans the slide's shapes in order and returns the first whose id equals shapeID, or that
     * shape's copy() when isCopy is true. A null id or no match returns null.
     */
    private IShape findShape(Long shapeID, boolean isCopy) {
    	ShapeContainer shapeContainer = slide.getShapeContainer();
        IShape shape = null;
        if (shapeID != null) {
	        for (int i=0; i<shapeContainer.getShapeCount(); i++) {
	        	shape = shapeContainer.getShape(i);
	        	if (shape.getShapeID() == shapeID.longValue()) {
	        		return (isCopy)? shape.copy() : shape;
	        	}
	        }
        }
        return null;
    }
    
    /**
     * Holds the same RGB values as EmphasisAnimationEffect.DEFAULT_COLOR.
     */
    public static final Color DEFAULT_COLOR = new Color(130, 10, 160);
    /**
     * Holds one entry per effect-producing time node, in the order of the depth-first walk.
     */
    private LinkedList<AnimationInfo> animationInfos;
    /**
     * Holds one BuildInfo per build paragraph met during the walk, in walk order.
     */
    private LinkedList<BuildInfo> buildInfos;
    private SlideTiming slideTiming;
    /**
     * The slide whose shape container is searched to turn shape ids into media shapes and trigger
     * shapes.
     */
    private Slide slide;
}
