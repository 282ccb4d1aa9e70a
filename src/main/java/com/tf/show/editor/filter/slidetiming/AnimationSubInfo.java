package com.tf.show.editor.filter.slidetiming;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * The after-effect options of an animation: the sound it plays (id and volume) or whether it
 * stops the sound that plays.
 */
public class AnimationSubInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public enum Key {
        Sound_ID,
        Sound_Volume,
        Stop_Sound
    }

    /** Values by {@link Key}. */
    public Map<Key, Object> properties = new Hashtable<Key, Object>();

    /** Whether the Sound_ID entry names the sound to play. */
    public boolean useSoundId;

    @Override
    public Object clone() {
        AnimationSubInfo copy = new AnimationSubInfo();
        copy.properties.putAll(properties);
        copy.useSoundId = useSoundId;
        return copy;
    }
}
