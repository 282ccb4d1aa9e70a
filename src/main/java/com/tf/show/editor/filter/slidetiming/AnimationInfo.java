/*
 * AnimationInfo stores the settings of one slide animation effect as a fixed effect type and name
 * plus a map of optional values keyed by Key. Typed getters read that map and substitute a default
 * such as null, -1, 0 or false when a key is absent, and setValue deletes a key when handed null,
 * so absence is the only way a value is unset. The constructor seeds node type, delay, preset
 * class, preset ID, repeat and rewind. setPropertyType then derives the preset subtype, effect
 * property and advanced subtype and value from a PropertyType. copy, which clone also uses,
 * rebuilds from type and name and copies over every stored value.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.common.font.FontManager;
import com.tf.drawing.IShape;
import com.tf.show.doc.anim.STIterateType;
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
import com.tf.show.editor.filter.slidetiming.type.PropertyType;
import com.tf.show.util.LocaleHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Animation 정보를 담고 있는 클래스<p>
 * {@link Serializable}하고 {@link Cloneable}하다.
 *
 * 
 * @see BuildInfo
 */
public class AnimationInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 6733629279816721374L;

	/**
	 * A Hashtable rejects null values, which is why setValue removes a key rather than storing
	 * null in it.
	 */
	private Map map = new Hashtable();

	/**
	 * effect의 타입
	 */
	private AnimationEffectType type;

	/**
	 * 이펙트의 이름
	 */
	private String name;

    /**
     * Delegates to copy instead of Object.clone, so the result comes from the constructor's
     * defaults overlaid with this object's stored values.
     */
    public Object clone() {
        return this.copy();
    }

	/**
	 * A null type throws NullPointerException at the switch. For a type outside the five listed
	 * cases, presetClass and presetID stay unset, and getPresetID then returns -1.
	 */
	public AnimationInfo(AnimationEffectType type, String name) {
		this.type = type;
		this.name = name;
		this.setValue(Key.nodeType, AnimationInfoNodeType.OnClick);
		this.setValue(Key.delayTime, Long.valueOf(0));

		switch (this.type) {
		case Entrance:
			this.setValue(Key.presetClass, AnimationEffectType.Entrance);
			// The preset ID is found by resolving the effect name through the matching type's
			// fromName and then mapping the result with getPresetID.
			this.setValue(Key.presetID, Integer.valueOf(Entrance.getPresetID(Entrance.fromName(this.name))));
			break;
		case Emphasis:
			this.setValue(Key.presetClass, AnimationEffectType.Emphasis);
			this.setValue(Key.presetID, Integer.valueOf(Emphasis.getPresetID(Emphasis.fromName(this.name))));
			break;
		case Exit:
			this.setValue(Key.presetClass, AnimationEffectType.Exit);
			this.setValue(Key.presetID, Integer.valueOf(Exit.getPresetID(Exit.fromName(this.name))));
			break;
		case MotionPaths:
			this.setValue(Key.presetClass, AnimationEffectType.MotionPaths);
			this.setValue(Key.presetID, Integer.valueOf(MotionPaths.getPresetID(MotionPaths.fromName(this.name))));
			break;
		case MediaCall:
			this.setValue(Key.presetClass, AnimationEffectType.MediaCall);
			this.setValue(Key.presetID, Integer.valueOf(MediaCall.getPresetID(MediaCall.fromName(this.name))));
			break;
		}
		this.setValue(Key.repeat, AnimationInfoRepeat.None);
		this.setValue(Key.rewindOption, Boolean.FALSE);
		// At construction the map holds no speed or trigger shape, so these calls leave both keys
		// unset and their getters return null.
		this.setValue(Key.speed, null);
		this.setValue(Key.triggerShape, null);
	}    

	   /**
     * @param propertyType a {@link PropertyType}value
     * @see PropertyType#Color_Chooser
     * @see PropertyType#Change_Font_Name
     * @see PropertyType#Change_Font_Style
     */
	public final void setPropertyType(PropertyType propertyType) {

		// Runs before the switches, so the subtype is replaced on every call whatever the property
		// type is.
		this.setValue(Key.presetSubtype, PropertyType.getSubtype(propertyType));

		switch (propertyType) {
		case Color_Chooser:
			this.setEffectProperty(SlideTimingInfoParser.DEFAULT_COLOR);
			break;
		// Picks the family three places after the default show font in the sorted list. With fonts
		// [A,B,C,D,E] and default B at index 1, index 4 gives E. With default D at index 3, index
		// 6 is past the end, so D itself is used.
		case Change_Font_Name:
			String[] fonts = FontManager.getSortedAvailableUserFontFamilyNames();
			Locale l = LocaleHelper.getLocale();
			String defaultFontFamily = FontManager.getDefaultFontNameForShow();
			// The default font name is turned into the family name for the current locale before
			// it is compared with the list entries.
			if (!"".equals(defaultFontFamily)) {
				defaultFontFamily = FontManager.getFamilyName(l, defaultFontFamily);
			}
			for (int i = 0; i < fonts.length; ++i) {
				if (fonts[i].equals(defaultFontFamily)) {
					if (i + 3 < fonts.length) {
						this.setEffectProperty(fonts[i + 3]);
					} else {
						this.setEffectProperty(defaultFontFamily);
					}
					break;
				}
			}
			// The fallback to the first font fires only when no effect property is stored yet. A
			// value left from an earlier call survives when the default font is not listed, and an
			// empty font list throws ArrayIndexOutOfBoundsException here.
			if (this.getEffectProperty() == null) {
				this.setEffectProperty(fonts[0]);
			}
			break;
		case Change_Font_Style:
			// A fresh list holding only "Bold" becomes the effect property, so each call stores
			// its own list.
			List styles = new ArrayList();
			styles.add("Bold");
			this.setEffectProperty(styles);
			break;
		default:
			break;
		}

		// Independent of the first switch: it fills the advanced subtype and value from the same
		// property type.
		switch (propertyType) {
		case Tiny_Small_Lager_Huge:
			this.setValue(Key.advancedSubtype, AnimationInfoSubType.Both);
			this.setValue(Key.advancedValue, Integer.valueOf(AnimationInfoSubType.Tiny.getValue()));
			break;
		// Only the advanced value is written here, so any advanced subtype stored earlier is kept.
		case Tiny_Small_Lager_Huge_NonAdvOption:
			this.setValue(Key.advancedValue, Integer.valueOf(AnimationInfoSubType.Tiny.getValue()));
			break;
		case QuarterSpin_HalfSpin_FullSpin_TwoSpin:
			this.setValue(Key.advancedSubtype, AnimationInfoSubType.Clockwise);
			this.setValue(Key.advancedValue, Integer.valueOf(AnimationInfoSubType.QuarterSpin.getValue()));
			break;
		case Percent25_Percent50_Percent75_Percent100:
			this.setValue(Key.advancedSubtype, null);
            this.setValue(Key.advancedValue, Integer.valueOf(AnimationInfoSubType.Percent25.getValue()));
			break;
		// Clearing both keys makes getAdvancedSubtype return null and getAdvancedValue return -1.
		default:
			this.setValue(Key.advancedSubtype, null);
			this.setValue(Key.advancedValue, null);
			break;
		}
	}

	/**
	 * @return {@link #type}
	 */
	public final AnimationEffectType getType() {
		return this.type;
	}

	/**
	 * @return {@link #name}
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * 현재 <code>AnimationInfo</code>를 복사한 새로운 <code>AnimationInfo</code>를 생성한다.
	 * 
	 * @return 현재 <code>AnimationInfo</code>를 복사한 새로운 <code>AnimationInfo</code>
	 */
	public final AnimationInfo copy() {
		// The new object starts with the constructor's seeded defaults. Every non-null value
		// stored here then overwrites them, so the copy ends up with the same map entries.
		final AnimationInfo animationInfo = new AnimationInfo(this.type, this.name);
		for (Key key : Key.values()) {
			final Object value = this.getValue(key);
			if (value != null) {
				// The same value objects are put into the copy, so a mutable value such as the
				// font-style list is shared between both objects.
				animationInfo.setValue(key, value);
			}
		}
		return animationInfo;
	}

	public String toString() {
		return super.toString();
	}

	private Object getValue(Key name) {
		// Yields null for any key that was never set or was cleared.
		return this.map.containsKey(name) ? this.map.get(name) : null;
	}

	private void setValue(Key name, Object newObj) {
		// Removing first and putting only non-null values keeps null out of the Hashtable, so null
		// means delete.
		if (this.map.containsKey(name)) {
			this.map.remove(name);
		}
		if (newObj != null) {
			this.map.put(name, newObj);
		}
	}

	/**
	 * @return {@link Key#presetClass}
	 */
	public final AnimationEffectType getPresetClass() {
		Object obj = this.getValue(Key.presetClass);
		return obj == null ? null : (AnimationEffectType) obj;
	}

	/**
	 * @return {@link Key#presetID}
	 */
	public final int getPresetID() {
		Object obj = this.getValue(Key.presetID);
		// -1 signals no preset ID, for example for a type none of the constructor's cases handle.
		return obj == null ? -1 : ((Integer) obj).intValue();
	}

	/**
	 * @param val {@link Key#presetID}
	 */
	public final void setPresetID(int val) {
		this.setValue(Key.presetID, Integer.valueOf(val));
	}

	/**
	 * @return {@link Key#groupID}
	 */
	public final Long getGroupID() {
		Object obj = this.getValue(Key.groupID);
		// Reports 0 rather than null when no group ID is stored; passing null to setGroupID clears
		// it.
		return obj == null ? Long.valueOf(0) : (Long) obj;
	}

	/**
	 * @param val {@link Key#groupID}
	 */
	public final void setGroupID(Long val) {
		this.setValue(Key.groupID, val);
	}

	/**
	 * @return {@link Key#paragraphTextRange}
	 */
	public final Long getParagraphTextRange() {
		Object obj = this.getValue(Key.paragraphTextRange);
		return obj == null ? null : (Long) obj;
	}

	/**
	 * @param val {@link Key#paragraphTextRange}
	 */
	public final void setParagraphTextRange(Long val) {
		this.setValue(Key.paragraphTextRange, val);
	}

	/**
	 * @return {@link Key#characterRange}
	 */
	public final Long getCharacterRange() {
		Object obj = this.getValue(Key.characterRange);
		return obj == null ? null : (Long) obj;
	}

	/**
	 * @param val {@link Key#characterRange}
	 */
	public final void setCharacterRange(Long val) {
		this.setValue(Key.characterRange, val);
	}

	/**
	 * @return {@link Key#presetSubtype}
	 */
	public final AnimationInfoSubType getPresetSubtype() {
		Object obj = this.getValue(Key.presetSubtype);
		return obj == null ? null : (AnimationInfoSubType) obj;
	}

	/**
	 * @param val {@link Key#presetSubtype}
	 */
	public final void setPresetSubtype(AnimationInfoSubType val) {
		this.setValue(Key.presetSubtype, val);
	}

	/**
	 * @return {@link Key#advancedSubtype}
	 */
	public final AnimationInfoSubType getAdvancedSubtype() {
		Object obj = this.getValue(Key.advancedSubtype);
		return obj == null ? null : (AnimationInfoSubType) obj;
	}

	/**
	 * @param val {@link Key#advancedSubtype}
	 */
	public final void setAdvancedSubtype(AnimationInfoSubType val) {
		this.setValue(Key.advancedSubtype, val);
	}

	/**
	 * @return {@link Key#advancedValue}
	 */
	public final int getAdvancedValue() {
		Object obj = this.getValue(Key.advancedValue);
		// -1 marks an unset advanced value, as after setPropertyType's default branch.
		return obj == null ? -1 : ((Integer) obj).intValue();
	}

	/**
	 * @param val {@link Key#advancedValue}
	 */
	public final void setAdvancedValue(int val) {
		this.setValue(Key.advancedValue, Integer.valueOf(val));
	}

	/**
	 * @return {@link Key#effectProperty}
	 */
	public final Object getEffectProperty() {
		Object obj = this.getValue(Key.effectProperty);
		return obj == null ? null : obj;
	}

	/**
	 * @param val {@link Key#effectProperty}
	 */
	public final void setEffectProperty(Object val) {
		this.setValue(Key.effectProperty, val);
	}

	/**
	 * @return {@link Key#nodeType}
	 */
	public final AnimationInfoNodeType getNodeType() {
		Object obj = this.getValue(Key.nodeType);
		return obj == null ? null : (AnimationInfoNodeType) obj;
	}

	/**
	 * @param val {@link Key#nodeType}
	 */
	public final void setNodeType(AnimationInfoNodeType val) {
		this.setValue(Key.nodeType, val);
	}

	/**
	 * @return {@link Key#delayTime}
	 */
	public final long getDelayTime() {
		Object obj = this.getValue(Key.delayTime);
		// The constructor seeds 0, so a freshly built or copied object reports 0 until
		// setDelayTime changes it.
		return obj == null ? -1 : ((Long) obj).longValue();
	}

	/**
	 * @param val {@link Key#delayTime}
	 */
	public final void setDelayTime(long val) {
		this.setValue(Key.delayTime, Long.valueOf(val));
	}

	/**
	 * @return {@link Key#speed}
	 */
	public final AnimationInfoSpeed getSpeed() {
		Object obj = this.getValue(Key.speed);
		return obj == null ? null : (AnimationInfoSpeed) obj;
	}

	/**
	 * @param val {@link Key#speed}
	 */
	public final void setSpeed(AnimationInfoSpeed val) {
		this.setValue(Key.speed, val);
	}

	/**
	 * @return {@link Key#repeat}
	 */
	public final AnimationInfoRepeat getRepeat() {
		Object obj = this.getValue(Key.repeat);
		return obj == null ? null : (AnimationInfoRepeat) obj;
	}

	/**
	 * @param val {@link Key#repeat}
	 */
	public final void setRepeat(AnimationInfoRepeat val) {
		this.setValue(Key.repeat, val);
	}

	/**
	 * @return {@link Key#rewindOption}
	 */
	public final boolean isRewindOption() {
		Object obj = this.getValue(Key.rewindOption);
		// Unset reads as false, matching the constructor's seeded Boolean.FALSE.
		return obj == null ? false : ((Boolean) obj).booleanValue();
	}

	/**
	 * @param val {@link Key#rewindOption}
	 */
	public final void setRewindOption(boolean val) {
		this.setValue(Key.rewindOption, Boolean.valueOf(val));
	}

	/**
	 * @return {@link Key#shapeID}
	 */
	public final long getShapeID() {
		Object obj = this.getValue(Key.shapeID);
		// The shape ID is not seeded by the constructor, so it reads -1 until setShapeID is
		// called.
		return obj == null ? -1 : ((Long) obj).longValue();
	}

	/**
	 * @return {@link Key#timeNode}: the effect's node (p:cTn) in the timing it was read from, or null
	 */
	public final com.tf.show.doc.anim.CTTLCommonTimeNodeData getTimeNode() {
		// Casts the stored value directly, so an unset time node comes back as null.
		return (com.tf.show.doc.anim.CTTLCommonTimeNodeData) this.getValue(Key.timeNode);
	}

	/**
	 * @param val {@link Key#timeNode}
	 */
	public final void setTimeNode(com.tf.show.doc.anim.CTTLCommonTimeNodeData val) {
		this.setValue(Key.timeNode, val);
	}

	/**
	 * @param val {@link Key#shapeID}
	 */
	public final void setShapeID(long val) {
		this.setValue(Key.shapeID, Long.valueOf(val));
	}

	/**
	 * @return {@link Key#triggerShape}
	 */
	public final IShape getTriggerShape() {
		Object obj = this.getValue(Key.triggerShape);
		return obj == null ? null : (IShape) obj;
	}

	/**
	 * @param val {@link Key#triggerShape}
	 */
	public final void setTriggerShape(IShape val) {
		this.setValue(Key.triggerShape, val);
	}

	/**
	 * @return {@link Key#SubInfo}
	 */
	public final AnimationSubInfo getSubInfo() {
		// Returns null until a sub-info is set; setSubInfo(null) clears it again.
		Object obj = this.getValue(Key.SubInfo);
		return obj == null ? null : (AnimationSubInfo) obj;
	}

	/**
	 * @param val {@link Key#SubInfo}
	 */
	public final void setSubInfo(AnimationSubInfo val) {
		this.setValue(Key.SubInfo, val);
	}

	/**
	 * @param val {@link Key#iterateType}
	 */
	public final void setIterateType(STIterateType val) {
		// A null iterate type removes the key, so getIterateType then returns null.
		setValue(Key.iterateType, val);
	}

	/**
	 * @return {@link Key#iterateType}
	 */
	public final STIterateType getIterateType() {
		Object obj = this.getValue(Key.iterateType);
		return (STIterateType)(obj == null ? null : obj);
	}

	/**
	 * @param val {@link Key#iterateDeley}
	 */
	public final void setIterateDeley(Integer val) {
		// A null delay removes the key, so getIterateDeley then returns null.
		setValue(Key.iterateDeley, val);
	}

	/**
	 * @return {@link Key#iterateDeley}
	 */
	public final Integer getIterateDeley() {
		Object obj = this.getValue(Key.iterateDeley);
		return (obj == null ? null : (Integer)obj);
	}
}
