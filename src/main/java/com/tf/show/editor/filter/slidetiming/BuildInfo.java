package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoBuildType;

import java.util.Hashtable;
import java.util.Map;

/**
 * 빌드 정보를 담고 있는 클래스<p>
 * {@link Cloneable}하다.
 * 
 * @see AnimationInfo
 */
public final class BuildInfo implements Cloneable {
	
    /**
     * Delegates to copy, so the clone gets its own map; the value objects are the same references.
     */
    public final Object clone() {
        return copy();
    }
    
	/**
	 * A key is present only when its value is non-null; each getter supplies its own default for
	 * an absent key.
	 */
	private Map values = new Hashtable();
	
	/**
	 * 빌드 타입
	 */
	private AnimationInfoBuildType buildType;
	
	public BuildInfo(AnimationInfoBuildType buildType) {
		this.buildType = buildType;
		// These two defaults are set here, and copy relies on them for any key the original has
		// removed.
		this.setValue(Key.animateAttachedShapeOption, Boolean.TRUE);
		this.setValue(Key.autoAdvanceTime, Long.valueOf(0));
	}	
	
    /**
     * 현재 <code>BuildInfo</code>를 복사한
     * 새로운 <code>BuildInfo</code>를 생성한다.
     * 
     * @return 현재 <code>BuildInfo</code>를 복사한
     *         새로운 <code>BuildInfo</code>
     */
    public final BuildInfo copy() {

        // The copy starts from the constructor defaults and then overwrites them with every
        // non-null value, so a removed key reappears with its constructor default.
        final BuildInfo buildInfo = new BuildInfo(this.buildType); 
        for(Key key : Key.values()) {
            final Object value = this.getValue(key);
            if(value != null)
                buildInfo.setValue(key, value);
        }
        return buildInfo;
    }
    
    private Object getValue(Key name) {
        return this.values.containsKey(name) ? this.values.get(name) : null;
    }
    
    private void setValue(Key name, Object newObj) {
        // Hashtable rejects null values, so null means absent.
        if(this.values.containsKey(name))
            this.values.remove(name);
        if(newObj != null)
            this.values.put(name, newObj);
    }
	
	/**
	 * @return {@link AnimationInfoBuildType buildType}
	 */
	public final AnimationInfoBuildType getBuildType() {
		return buildType;
	}
	
	/**
     * @return {@link Key#shapeID}
     */
    public final long getShapeID() {
        Object obj = this.getValue(Key.shapeID);
        return obj == null ? -1 : ((Long)obj).longValue();
    }

    /**
     * @param val {@link Key#shapeID}
     */
    public final void setShapeID(long val) {
        this.setValue(Key.shapeID, Long.valueOf(val));
    }

    /**
     * @return {@link Key#groupID}
     */
    public final long getGroupID() {
        Object obj = this.getValue(Key.groupID);
        // An absent group ID reads as -1 here, while AnimationInfo returns 0 for the same case.
        return obj == null ? -1 : ((Long)obj).longValue();
    }

    /**
     * @param val {@link Key#groupID}
     */
    public final void setGroupID(long val) {
        this.setValue(Key.groupID, Long.valueOf(val));
    }

    /**
     * @return {@link Key#paraBuildType}
     */
    public final STTLParaBuildType getParaBuildType() {
        Object obj = this.getValue(Key.paraBuildType);
        return obj == null ? null : (STTLParaBuildType)obj;
    }

    /**
     * @param val {@link Key#paraBuildType}
     */
    public final void setParaBuildType(STTLParaBuildType val) {
        this.setValue(Key.paraBuildType, val);
    }
    
    /**
     * @return {@link Key#buildLevel}
     */
    public final long getBuildLevel() {
        Object obj = this.getValue(Key.buildLevel);
        return obj == null ? -1 : ((Long)obj).longValue();
    }
    
    /**
     * @param val {@link Key#buildLevel}
     */
    public final void setBuildLevel(Long val) {
        // Passing null removes the level, and getBuildLevel then returns -1.
        this.setValue(Key.buildLevel, val);
    }
    
    /**
     * @return {@link Key#autoAdvanceTime}
     */
    public final long getAutoAdvanceTime() {
        Object obj = this.getValue(Key.autoAdvanceTime);
        // An absent time reads as -1; the constructor starts it at 0.
        return obj == null ? -1 : ((Long)obj).longValue();
    }
    
    /**
     * @param val {@link Key#autoAdvanceTime}
     */
    public final void setAutoAdvanceTime(long val) {
        this.setValue(Key.autoAdvanceTime, Long.valueOf(val));
    }
    
    /**
     * @param val {@link Key#animateAttachedShapeOption}
     */
    public final void setAnimateAttachedShapeOption(boolean val) {
        this.setValue(Key.animateAttachedShapeOption, Boolean.valueOf(val));
    }
    
    /**
     * @return {@link Key#animateBackground}
     */
    public final boolean isAnimateBackground() {
        Object obj = this.getValue(Key.animateBackground);
        // An absent value reads as true, so the background animates unless it is explicitly turned
        // off.
        return obj == null ? true : ((Boolean)obj).booleanValue();
    }
    
    /**
     * @param animateBackground {@link Key#animateBackground}
     */
    public final void setAnimateBackground(boolean animateBackground) {
        this.setValue(Key.animateBackground, Boolean.valueOf(animateBackground));
    }

	/**
	 * @return {@link Key#autoUpdateAnimationBackground}
	 */
	public final boolean isAutoUpdateAnimationBackground() {
		Object obj = getValue(Key.autoUpdateAnimationBackground);
		// An absent value reads as true, the same default as animateBackground.
		return obj == null ? true : ((Boolean)obj).booleanValue();
	}
	
	/**
	 * @param autoUpdateAnimationBackground {@link Key#autoUpdateAnimationBackground}
	 */
	public final void setAutoUpdateAnimationBackground(boolean autoUpdateAnimationBackground) {
		setValue(Key.autoUpdateAnimationBackground, Boolean.valueOf(autoUpdateAnimationBackground));
	}

    /**
     * @return whether the shape is built with its text ({@link Key#animateBuild}); false when unset
     */
    public final boolean isAnimateBuild() {
        Object obj = getValue(Key.animateBuild);
        return obj == null ? false : ((Boolean)obj).booleanValue();
    }

    public final void setAnimateBuild(boolean animateBuild) {
        setValue(Key.animateBuild, Boolean.valueOf(animateBuild));
    }

    /**
     * @return whether an effect of the slide animates the shape as a whole ({@link Key#animated});
     *         false when unset
     */
    public final boolean isAnimated() {
        Object obj = getValue(Key.animated);
        return obj == null ? false : ((Boolean)obj).booleanValue();
    }

    public final void setAnimated(boolean animated) {
        setValue(Key.animated, Boolean.valueOf(animated));
    }
}
