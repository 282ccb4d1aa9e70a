package com.tf.show.doc.anim;

public class CTEmbeddedWAVAudioFile extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTEmbeddedWAVAudioFile(String name) {
        super(name);
    }

    /** The id of the sound in the document's embedded sounds, or null when it is not kept. */
    public final Integer getSoundId() {
        return getIntAttribute("soundId");
    }

    public final void setSoundId(Integer soundId) {
        setAttributeValue("soundId", soundId);
    }
}
