package com.tf.show.doc;

import com.tf.show.doc.anim.CTSlideTransition;
import com.tf.show.doc.anim.CTTransitionSoundAction;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTransitionSpeed;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A slide transition for presentation.
 */
public class SlideTransition implements Serializable, Cloneable {
    private static final long serialVersionUID = 7084052065855019803L;


    /**
     * Created on the first set. While it is null the getters report fixed values: null, -1 for the
     * extended speed and FALSE for advance on click.
     */
    public CTSlideTransition element;
    /**
     * constructor for a SlideTransition.
     */
    public SlideTransition() {
        super();
    }

    /**
     * Returns an item of effect list of this.
     * @return a DocElement object.
     */
    public final DocElement getEffectNode() {
        if (element != null){
            DocElement child = null;
            // The effect is the first child that is neither sndAc nor extLst. If only those are
            // present, or there are no children, the result is null because child is reset on each
            // skip.
            for (Iterator iterator = element.getChildNodes().iterator(); iterator.hasNext();) {
                child = (DocElement)iterator.next();
                String name = child.getName();
                if ("sndAc".equals(name)){
                    child = null;
                } else if ("extLst".equals(name)){
                    child = null;
                } else {
                    break;
                }
            }
            return child;
        }
        return null;
    }

    /**
     * Sets a item of effect list of this.
     * @param effectNode the effect node.
     */
    public final void setEffectNode(DocElement effectNode) {
        if (element == null){
            element = new CTSlideTransition("transition");
        }
        // Replaces the current effect, and passing null just removes it. The new node is appended
        // after any sndAc or extLst children; getEffectNode skips those names, so it can still
        // return the new node.
        DocElement oldNode = getEffectNode();
        if (oldNode != null){
            element.removeChildNode(oldNode);
        }
        if (effectNode != null){
            element.appendChildNode(effectNode);
        }
    }

    /**
     * Sets the sound action of this.
     * @param soundAction a CTTransitionSoundAction object.
     */
    public final void setSoundAction(CTTransitionSoundAction soundAction) {
        if (element == null){
            element = new CTSlideTransition("transition");
        }
        element.setSoundAction(soundAction);
    }

    /**
     * Returns the transition speed of this.
     * @return a STTransitionSpeed object.
     */
    public final STTransitionSpeed getTransitionSpeed() {
        return (element != null) ? element.getTransitionSpeed() : null;
    }

    /**
     * Sets the transition speed of this.
     * @param transitionSpeed a STTransitionSpeed object.
     */
    public final void setTransitionSpeed(STTransitionSpeed transitionSpeed) {
        if (element == null){
            element = new CTSlideTransition("transition");
        }
        element.setTransitionSpeed(transitionSpeed);
    }

    /**
     * Sets the transition speed of the extension.
     * @param transitionSpeed an int value.
     */
    public final void setExtendedTransitionSpeed(int transitionSpeed) {
        if (element == null){
            element = new CTSlideTransition("transition");
        }
        element.setLordedorTransitionSpeed(transitionSpeed);
    }

    /**
     * Gets the transition speed of the extension, or -1 if there is none.
     * @return a int value.
     */
    public final int getExtendedTransitionSpeed() {
        return (element != null) ? element.getLordedorTransitionSpeed() : -1;
    }

    /**
     * Marks the extension's ignorable mode to the slide transition element.
     */
    public final void markExtensionIgnorable() {
        // Creates the element if needed, so calling only this yields a transition that carries
        // just the attribute.
        if (element == null) {
            element = new CTSlideTransition("transition");
        }
        element.setAttributeValue("Ignorable", "hp");
    }

    /**
     * Returns the advance on click flag of this.
     * @return a boolean object.
     */
    public final Boolean getAdvanceOnClick() {
        return (element != null) ? element.getAdvanceOnClick() : Boolean.FALSE;
    }

    /**
     * Sets the advance on click flag of this.
     * @param advanceOnClick a boolean object.
     */
    public final void setAdvanceOnClick(Boolean advanceOnClick) {
        if (element == null) {
            element = new CTSlideTransition("transition");
        }
        element.setAdvanceOnClick(advanceOnClick);
    }

    /**
     * Returns the advance after time of this.
     * @return a long object.
     */
    public final Long getAdvanceAfterTime() {
        return (element != null) ? element.getAdvanceAfterTime() : null;
    }

    /**
     * Sets the advance after time of this.
     * @param advanceAfterTime a long object.
     */
    public final void setAdvanceAfterTime(Long advanceAfterTime) {
        if (element == null) {
            element = new CTSlideTransition("transition");
        }
        element.setAdvanceAfterTime(advanceAfterTime);
    }

    public Object clone(){
        // Builds a fresh instance instead of calling super.clone, so a transition without an
        // element clones to one without an element.
        SlideTransition copy = new SlideTransition();
        if (element != null){
            copy.element = (CTSlideTransition)this.element.clone();
        }
        return copy;
    }
}
