/*
 * Holds picture format properties on top of Format's typed property arrays. It has two ints
 * (picture id and blip index), two booleans, three doubles, and five object slots, which include
 * two keys inherited from Format. Each property kind has a byte mask that records, by the key's
 * flag bit, which keys were set on this object; copyFormat and getKeySet only touch keys whose bit
 * is set. The remove methods clear only the bit, and setting an object property to null clears its
 * bit too.
 */
package com.tf.drawing;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/** 
 * This class will contain the information about image or formatiing data of image. 
 */
public class BlipFormat extends Format {

	private static final long serialVersionUID = 2217328823032917802L;

	/**
	 * Each mask bit is a key's flag. The largest flag used here is 0x10, so a byte holds them all.
	 */
	private byte blip_boolean_StateMask;
	private byte blip_int_StateMask;
	private byte blip_double_StateMask;
	private byte blip_object_StateMask;
	
	// blip integer flags
	public static final IShape.Key blipIntKeyFirst = new IShape.Key(0x00000001, 2, 0);
	public static final IShape.Key blipIntKeySecond = new IShape.Key(0x00000002, 2, 1);
	public static final IShape.Key[] blipIntKeys = { blipIntKeyFirst, blipIntKeySecond };
	
	// blip boolean flags
	public static final IShape.Key blipBooleanKeyFirst = new IShape.Key(0x00000001, 1, 0);
	public static final IShape.Key blipBooleanKeySecond = new IShape.Key(0x00000002, 1, 1);
	public static final IShape.Key[] blipBooleanKeys = { blipBooleanKeyFirst, blipBooleanKeySecond };
	

	// blip double flags
	public static final IShape.Key blipDoubleKeyFirst = new IShape.Key(0x00000001, 4, 0);
	public static final IShape.Key blipDoubleKeySecond = new IShape.Key(0x00000002, 4, 1);
	public static final IShape.Key blipDoubleKeyThird = new IShape.Key(0x00000004, 4, 2);
	public static final IShape.Key[] blipDoubleKeys = { blipDoubleKeyFirst, blipDoubleKeySecond, blipDoubleKeyThird };

	
	// flags to represent the object ratioBounds , transparentColor, duotoneColors 
	public static final IShape.Key ratioBoundsKey = new IShape.Key(0x00000004, 0, 2);
	public static final IShape.Key transparentColorKey = new IShape.Key(0x00000008, 0, 3);
	public static final IShape.Key duotoneColorsKey = new IShape.Key(0x00000010, 0, 4);

	/**
	 * Its length sets the number of object slots, five in all, with the two inherited keys first.
	 */
	public static final IShape.Key[] blipObjectKeys = { RESOLVE_PARENT, STYLE_REFERENCE, ratioBoundsKey, transparentColorKey, duotoneColorsKey};

	/** The id of the picture in the document's picture store. */
	public static final IShape.Key PICTURE_ID = blipIntKeyFirst;
	/** The index of the picture's entry in the store written out. */
	public static final IShape.Key BLIP_INDEX = blipIntKeySecond;
	public static final IShape.Key DUOTONE = duotoneColorsKey;
	/** Extra property: the type of the shape a rendered picture stands for. */
	public static final IShape.Key SHAPE_ID = new IShape.Key("shapeId", null);
	/** Extra property: the store entry a picture fill was written as, while a file is written. */
	/** The same as {@link #PICTURE_ID}: whether a picture is set. */
	public static final IShape.Key BLIP = PICTURE_ID;
	/** Extra property: the picture a rendered shape was stored as, while a file is written. */
	public static final IShape.Key EXPORT_IMAGE_INDEX = new IShape.Key("exportImageIndex", null);
	public static final IShape.Key FILL_BLIP_ID = new IShape.Key("fillBlipId", null);

	public BlipFormat() {
		this(false);
	}
	
	public BlipFormat(boolean resolveStyle) {
		super(resolveStyle);

		// The property arrays are sized from the key arrays: 2 ints, 2 booleans, 3 doubles and 5
		// objects.
		this.intProps = new int[blipIntKeys.length];
		this.booleanProps = new boolean[blipBooleanKeys.length];
		this.doubleProps = new double[blipDoubleKeys.length];
		this.objectProps = new Object[blipObjectKeys.length];
	}
	
	public void setBooleanProperty(IShape.Key propKey, boolean value) {
		super.setBooleanProperty(propKey, value);
		this.blip_boolean_StateMask |= propKey.flag;
	}

	public boolean isDefined_BooleanProperty(IShape.Key propKey) {
		return (this.blip_boolean_StateMask & propKey.flag) != 0;
	}

	/**
	 * The stored value stays in place, but isDefined now returns false, so copyFormat and
	 * getKeySet skip this key.
	 */
	public void removeBooleanProperty(IShape.Key propKey) {
		this.blip_boolean_StateMask &= ~propKey.flag;
	}

	public void setIntProperty(IShape.Key propKey, int value) {
		super.setIntProperty(propKey, value);
		this.blip_int_StateMask |= propKey.flag;
	}

	public boolean isDefined_IntProperty(IShape.Key propKey) {
		return (this.blip_int_StateMask & propKey.flag) != 0;
	}

	public void removeIntProperty(IShape.Key propKey) {
		this.blip_int_StateMask &= ~propKey.flag;
	}

	public void setDoubleProperty(IShape.Key propKey, double value) {
		super.setDoubleProperty(propKey, value);
		this.blip_double_StateMask |= propKey.flag;
	}

	public boolean isDefined_DoubleProperty(IShape.Key propKey) {
		return (this.blip_double_StateMask & propKey.flag) != 0;
	}

	public void removeDoubleProperty(IShape.Key propKey) {
		this.blip_double_StateMask &= ~propKey.flag;
	}

	/**
	 * A null value clears the defined bit, so a key set to null counts as undefined.
	 */
	public void setObjectProperty(IShape.Key propKey, Object value) {
		super.setObjectProperty(propKey, value);
		if (value != null) {
			this.blip_object_StateMask |= propKey.flag;
		} else {
			this.blip_object_StateMask &= ~propKey.flag;
		}
	}

	public boolean isDefined_ObjectProperty(IShape.Key propKey) {
		return (this.blip_object_StateMask & propKey.flag) != 0;
	}

	public void removeObjectProperty(IShape.Key propKey) {
		this.blip_object_StateMask &= ~propKey.flag;
	}

	/**
	 * Returns the default value specified for the given key.
	 */
	public boolean getBooleanDefaultValue(IShape.Key propKey) {
		boolean result = false;

		// Keys are matched by flag only, so any key whose flag is 2 gets true. Every other flag
		// gets false.
		if (propKey.flag == blipBooleanKeyFirst.flag) {
			result = false;
		} else if (propKey.flag == blipBooleanKeySecond.flag) {
			result = true;
		}

		return result;
	}

	/**
	 * Returns the default value specified for the given key.
	 */
	public double getDoubleDefaultValue(IShape.Key propKey) {
		double result = 0.0d;

		// A key with flag 1 defaults to 1.0. Flags 2 and 4, and any other flag, default to 0.
		if (propKey.flag == blipDoubleKeyFirst.flag) {
			result = 1.0;
		} else if (propKey.flag == blipDoubleKeySecond.flag) {
			result = 0;
		} else if (propKey.flag == blipDoubleKeyThird.flag) {
			result = 0;
		}

		return result;
	}

	/**
	 * Returns the default value specified for the given key.
	 */
	public Object getObjectDefaultValue(IShape.Key propKey) {
		Object result = null;
        // Only ratioBoundsKey gets a RatioBounds default. Matching is again by flag alone.
        if (propKey.flag == ratioBoundsKey.flag) {
            result = RatioBounds.DEFAULT;
        } else if (propKey.flag == transparentColorKey.flag) {
            result = "Default TransparentColor";
        } else if (propKey.flag == duotoneColorsKey.flag) {
            result = "Duotone Colors";
        }
		return result;
	}

	public final RatioBounds getRatioBounds() {
		return (RatioBounds) getObjectProperty(ratioBoundsKey);
	}

	public final void setRatioBounds(RatioBounds value) {
		setObjectProperty(ratioBoundsKey, value);
	}

	public final Color getTransparentColor() {
		return (Color) getObjectProperty(transparentColorKey);
	}

	public final void setTransparentColor(Color value) {
		setObjectProperty(transparentColorKey, value);
	}

	public final double getDoubleValueFirst() {
		return getDoubleProperty(blipDoubleKeyFirst);
	}

	public final void setDoubleValueFirst(double value) {
		setDoubleProperty(blipDoubleKeyFirst, value);
	}

	public final double getDoubleValueSecond() {
		return getDoubleProperty(blipDoubleKeySecond);
	}

	public final void setDoubleValueSecond(double value) {
		setDoubleProperty(blipDoubleKeySecond, value);
	}

	public final double getDoubleValueThird() {
		return getDoubleProperty(blipDoubleKeyThird);
	}

	public final void setDoubleValueThird(double value) {
		setDoubleProperty(blipDoubleKeyThird, value);
	}

	public final void setBooleanFirst(boolean value) {
		setBooleanProperty(blipBooleanKeyFirst, value);
	}

	public final void setBooleanSecond(boolean value) {
		setBooleanProperty(blipBooleanKeySecond, value);
	}

	public final boolean getBooleanFirst() {
		return getBooleanProperty(blipBooleanKeyFirst);
	}

	public final boolean getBooleanSecond() {
		return getBooleanProperty(blipBooleanKeySecond);
	}

	public final int getIntFirst() {
		return getIntProperty(blipIntKeyFirst);
	}

	public final void setIntFirst(int value) {
		setIntProperty(blipIntKeyFirst, value);
	}

	public final void setIntSecond(int value) {
		setIntProperty(blipIntKeySecond, value);
	}

	public final int getIntSecond() {
		return getIntProperty(blipIntKeySecond);
	}

	public final int getPictureId() {
		return getIntFirst();
	}

	public final void setPictureId(int id) {
		setIntFirst(id);
	}

	/** The type of the shape this picture was drawn from, or -1. */
	public final int getShapeId() {
		Object id = getAdditionalProperty(SHAPE_ID);
		// A missing or non-Integer extra property gives -1.
		return id instanceof Integer ? ((Integer) id).intValue() : -1;
	}

	/** The id of the picture shown, under which the picture store keeps it. */
	public final int getImage() {
		return getPictureId();
	}

	public final int getBlipId() {
		return getPictureId();
	}

	public final void setBlipId(int id) {
		setPictureId(id);
	}

	/**
	 * Reads the picture id slot, not the blip index kept in the second int.
	 */
	public final int getPictureIndex() {
		return getPictureId();
	}

	/**
	 * Writes the picture id slot, the same one setPictureId and setBlipId write.
	 */
	public final void setImageIndex(int index) {
		setPictureId(index);
	}

	/** The visible part of the picture. */
	public final RatioBounds getCropBounds() {
		return getRatioBounds();
	}

	public final int getBlipIndex() {
		return getIntSecond();
	}

	public final void setBlipIndex(int index) {
		setIntSecond(index);
	}

	public final MSOColor[] getDuotoneColors() {
		return (MSOColor[])getObjectProperty(duotoneColorsKey);
	}

	public final void setDuotoneColors(MSOColor[] value) {
		setObjectProperty(duotoneColorsKey, value);
	}
	
	/**
	 * Copies only the keys marked defined here, and copies each one through the target's setters
	 * so the target's masks get the same bits.
	 */
	protected Format copyFormat(Format to) {
		BlipFormat toImage = (BlipFormat) super.copyFormat(to);

		for (int i = 0, size = blipBooleanKeys.length; i < size; i++) {
			if (isDefined_BooleanProperty(blipBooleanKeys[i])) {
				toImage.setBooleanProperty(blipBooleanKeys[i], getOwnBooleanProperty(blipBooleanKeys[i]));
			}
		}

		for (int i = 0, size = blipIntKeys.length; i < size; i++) {
			if (isDefined_IntProperty(blipIntKeys[i])) {
				toImage.setIntProperty(blipIntKeys[i], getOwnIntProperty(blipIntKeys[i]));
			}
		}

		for (int i = 0, size = blipDoubleKeys.length; i < size; i++) {
			if (isDefined_DoubleProperty(blipDoubleKeys[i])) {
				toImage.setDoubleProperty(blipDoubleKeys[i], getOwnDoubleProperty(blipDoubleKeys[i]));
			}
		}

		for (int i = 0, size = blipObjectKeys.length; i < size; i++) {
			if (isDefined_ObjectProperty(blipObjectKeys[i])) {
				toImage.setObjectProperty(blipObjectKeys[i], getOwnObjectProperty(blipObjectKeys[i]));
			}
		}

		return toImage;
	}
	
	/**
	 * Returns a new set of the keys defined on this object across all four kinds. Keys that were
	 * removed or set to a null object are left out.
	 */
	public Set getKeySet() {
		Set set = new HashSet();

		for (int i = 0, size = blipBooleanKeys.length; i < size; i++) {
			if (isDefined_BooleanProperty(blipBooleanKeys[i])) {
				set.add(blipBooleanKeys[i]);
			}
		}

		for (int i = 0, size = blipIntKeys.length; i < size; i++) {
			if (isDefined_IntProperty(blipIntKeys[i])) {
				set.add(blipIntKeys[i]);
			}
		}

		for (int i = 0, size = blipDoubleKeys.length; i < size; i++) {
			if (isDefined_DoubleProperty(blipDoubleKeys[i])) {
				set.add(blipDoubleKeys[i]);
			}
		}

		for (int i = 0, size = blipObjectKeys.length; i < size; i++) {
			if (isDefined_ObjectProperty(blipObjectKeys[i])) {
				set.add(blipObjectKeys[i]);
			}
		}

		return set;
	}

}
