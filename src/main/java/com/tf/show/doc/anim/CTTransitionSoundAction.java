package com.tf.show.doc.anim;

/**
 * The sound of a transition (p:sndAc): a sound to start, or the sound to stop.
 */
public class CTTransitionSoundAction extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTransitionSoundAction(String name) {
        super(name);
    }
}
