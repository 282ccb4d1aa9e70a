/*
 * Stores and resolves typed shape-format properties. Each setter writes its value into the array
 * for the key's type at the key's index and sets that key's bit; each resolving getter returns the
 * own value when the bit is set, otherwise asks the format held under RESOLVE_PARENT, and at the
 * end of that chain the overridable default hook. Subclasses pass their key lists to the
 * five-argument constructor and override the defaults. copyFormat, getKeySet and equals walk those
 * same lists, so a key absent from them is neither copied nor compared.
 */
package com.tf.drawing;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the shape formats (fill, line, picture, effects). A format keeps its values in one
 * array per kind, indexed by {@link IShape.Key#index}, and remembers which keys it defines.
 * A key it does not define is looked up in its resolve parent, then falls back to the default.
 */
public abstract class Format implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** The format whose values this one inherits. */
	public static final IShape.Key RESOLVE_PARENT = new IShape.Key(0x00000001, 0, 0);
	/** The theme style this format was made from. */
	public static final IShape.Key STYLE_REFERENCE = new IShape.Key(0x00000002, 0, 1);

	/**
	 * One slot per key of each type, at the key's index. A slot counts as a value only while the
	 * key's bit is set.
	 */
	protected int[] intProps;
	protected boolean[] booleanProps;
	protected double[] doubleProps;
	protected Object[] objectProps;

	private final boolean resolveStyle;

	/**
	 * The boolean, int, double and object key lists in that order, or null when only the
	 * one-argument constructor ran.
	 */
	private IShape.Key[][] keys;
	/** Values kept under keys outside the format's own (image bounds and the like). */
	private HashMap additionalProps;

	/** Bits of the defined keys, one mask per key type. */
	private long[] defined = new long[5];

	/**
	 * Leaves keys and the property arrays null, so getKeySet returns an empty set and copyFormat
	 * copies no keys.
	 */
	protected Format(boolean resolveStyle) {
		this.resolveStyle = resolveStyle;
	}

	/**
	 * Sizes the storage after the given keys; object keys must start with RESOLVE_PARENT and
	 * STYLE_REFERENCE.
	 */
	protected Format(boolean resolveStyle, IShape.Key[] booleanKeys, IShape.Key[] intKeys,
			IShape.Key[] doubleKeys, IShape.Key[] objectKeys) {
		this(resolveStyle);
		this.keys = new IShape.Key[][] { booleanKeys, intKeys, doubleKeys, objectKeys };
		// Arrays are sized by list length, so each key's index must lie below the length of its
		// list; object lists from withBaseKeys hold the base keys at 0 and 1.
		this.booleanProps = new boolean[booleanKeys.length];
		this.intProps = new int[intKeys.length];
		this.doubleProps = new double[doubleKeys.length];
		this.objectProps = new Object[objectKeys.length];
	}

	public boolean isResolveStyle() {
		return resolveStyle;
	}

	/**
	 * For example, three subclass keys give a five-element array with them at positions 2, 3 and
	 * 4.
	 */
	protected static IShape.Key[] withBaseKeys(IShape.Key... objectKeys) {
		IShape.Key[] all = new IShape.Key[objectKeys.length + 2];
		all[0] = RESOLVE_PARENT;
		all[1] = STYLE_REFERENCE;
		System.arraycopy(objectKeys, 0, all, 2, objectKeys.length);
		return all;
	}

	/** Each kind of property keeps which keys are set in one bit per key of its type's word. */
	private void setBit(IShape.Key propKey) {
		// The key's type picks a word in defined and its index picks the bit, so an index must
		// stay below 64 to get its own bit.
		defined[propKey.type] |= 1L << propKey.index;
	}

	private void clearBit(IShape.Key propKey) {
		defined[propKey.type] &= ~(1L << propKey.index);
	}

	private boolean hasBit(IShape.Key propKey) {
		return (defined[propKey.type] & (1L << propKey.index)) != 0;
	}

	// ---- boolean

	public void setBooleanProperty(IShape.Key propKey, boolean value) {
		booleanProps[propKey.index] = value;
		setBit(propKey);
	}

	public boolean isDefined_BooleanProperty(IShape.Key propKey) {
		return hasBit(propKey);
	}

	/**
	 * Only the bit is cleared: the value stays in the array and getOwnBooleanProperty still
	 * returns it, but getBooleanProperty and copyFormat no longer see it.
	 */
	public void removeBooleanProperty(IShape.Key propKey) {
		clearBit(propKey);
	}

	/**
	 * Reads the slot whether or not the key is defined.
	 */
	public boolean getOwnBooleanProperty(IShape.Key propKey) {
		return booleanProps[propKey.index];
	}

	/**
	 * Only the format at the end of the parent chain supplies the default, so a parent of another
	 * subclass answers with its own defaults.
	 */
	public boolean getBooleanProperty(IShape.Key propKey) {
		if (isDefined_BooleanProperty(propKey)) {
			return getOwnBooleanProperty(propKey);
		}
		Format parent = getParentFormat();
		return parent != null ? parent.getBooleanProperty(propKey) : getBooleanDefaultValue(propKey);
	}

	public boolean getBooleanDefaultValue(IShape.Key propKey) {
		return false;
	}

	// ---- int

	public void setIntProperty(IShape.Key propKey, int value) {
		intProps[propKey.index] = value;
		setBit(propKey);
	}

	public boolean isDefined_IntProperty(IShape.Key propKey) {
		return hasBit(propKey);
	}

	public void removeIntProperty(IShape.Key propKey) {
		clearBit(propKey);
	}

	public int getOwnIntProperty(IShape.Key propKey) {
		return intProps[propKey.index];
	}

	/**
	 * Resolves in the same order as getBooleanProperty; the base default is 0.
	 */
	public int getIntProperty(IShape.Key propKey) {
		if (isDefined_IntProperty(propKey)) {
			return getOwnIntProperty(propKey);
		}
		Format parent = getParentFormat();
		return parent != null ? parent.getIntProperty(propKey) : getIntDefaultValue(propKey);
	}

	public int getIntDefaultValue(IShape.Key propKey) {
		return 0;
	}

	// ---- double

	public void setDoubleProperty(IShape.Key propKey, double value) {
		doubleProps[propKey.index] = value;
		setBit(propKey);
	}

	public boolean isDefined_DoubleProperty(IShape.Key propKey) {
		return hasBit(propKey);
	}

	public void removeDoubleProperty(IShape.Key propKey) {
		clearBit(propKey);
	}

	public double getOwnDoubleProperty(IShape.Key propKey) {
		return doubleProps[propKey.index];
	}

	public double getDoubleProperty(IShape.Key propKey) {
		if (isDefined_DoubleProperty(propKey)) {
			return getOwnDoubleProperty(propKey);
		}
		Format parent = getParentFormat();
		return parent != null ? parent.getDoubleProperty(propKey) : getDoubleDefaultValue(propKey);
	}

	public double getDoubleDefaultValue(IShape.Key propKey) {
		return 0;
	}

	// ---- object

	public void setObjectProperty(IShape.Key propKey, Object value) {
		// A null value clears the bit rather than storing a defined null, so the key resolves
		// through the parent and default again.
		objectProps[propKey.index] = value;
		if (value != null) {
			setBit(propKey);
		} else {
			clearBit(propKey);
		}
	}

	public boolean isDefined_ObjectProperty(IShape.Key propKey) {
		return hasBit(propKey);
	}

	public void removeObjectProperty(IShape.Key propKey) {
		clearBit(propKey);
	}

	public Object getOwnObjectProperty(IShape.Key propKey) {
		return objectProps[propKey.index];
	}

	public Object getObjectProperty(IShape.Key propKey) {
		if (isDefined_ObjectProperty(propKey)) {
			return getOwnObjectProperty(propKey);
		}
		// Compared by flag, so RESOLVE_PARENT, and any key with the same flag, is never looked up
		// in a parent.
		if (propKey.flag != RESOLVE_PARENT.flag) {
			Format parent = getParentFormat();
			if (parent != null) {
				return parent.getObjectProperty(propKey);
			}
		}
		return getObjectDefaultValue(propKey);
	}

	public Object getObjectDefaultValue(IShape.Key propKey) {
		return null;
	}

	// ---- by key

	public boolean isDefined(IShape.Key key) {
		switch (key.type) {
		case IShape.Key.BOOLEAN:
			return isDefined_BooleanProperty(key);
		case IShape.Key.INT:
			return isDefined_IntProperty(key);
		case IShape.Key.DOUBLE:
			return isDefined_DoubleProperty(key);
		default:
			return isDefined_ObjectProperty(key);
		}
	}

	/** The value of the key, resolved through the parent and defaults. */
	public Object get(IShape.Key key) {
		// Primitive results are boxed, so boolean, int and double keys never give null.
		switch (key.type) {
		case IShape.Key.BOOLEAN:
			return Boolean.valueOf(getBooleanProperty(key));
		case IShape.Key.INT:
			return Integer.valueOf(getIntProperty(key));
		case IShape.Key.DOUBLE:
			return Double.valueOf(getDoubleProperty(key));
		default:
			return getObjectProperty(key);
		}
	}

	/**
	 * Unboxes by casting, so a wrong wrapper type throws ClassCastException and null for a
	 * primitive key throws NullPointerException.
	 */
	public void put(IShape.Key key, Object value) {
		switch (key.type) {
		case IShape.Key.BOOLEAN:
			setBooleanProperty(key, ((Boolean) value).booleanValue());
			break;
		case IShape.Key.INT:
			setIntProperty(key, ((Number) value).intValue());
			break;
		case IShape.Key.DOUBLE:
			setDoubleProperty(key, ((Number) value).doubleValue());
			break;
		default:
			setObjectProperty(key, value);
		}
	}

	public void remove(IShape.Key key) {
		switch (key.type) {
		case IShape.Key.BOOLEAN:
			removeBooleanProperty(key);
			break;
		case IShape.Key.INT:
			removeIntProperty(key);
			break;
		case IShape.Key.DOUBLE:
			removeDoubleProperty(key);
			break;
		default:
			removeObjectProperty(key);
		}
	}

	/**
	 * Creates the map lazily. These values have no defined bits, so they are not resolved through
	 * the parent, listed by getKeySet or compared by equals.
	 */
	public void putAdditionalProperty(IShape.Key key, Object value) {
		if (additionalProps == null) {
			additionalProps = new HashMap();
		}
		additionalProps.put(key, value);
	}

	public void removeAdditionalProperty(IShape.Key key) {
		if (additionalProps != null) {
			additionalProps.remove(key);
		}
	}

	public Object getAdditionalProperty(IShape.Key key) {
		return additionalProps != null ? additionalProps.get(key) : null;
	}

	/**
	 * Reads only this format's own value, never a parent's, and gives null when none is set.
	 */
	public Format getResolveParent() {
		return (Format) getOwnObjectPropertyIfDefined(RESOLVE_PARENT);
	}

	public void setResolveParent(Format parent) {
		setObjectProperty(RESOLVE_PARENT, parent);
	}

	public Object getStyleReference() {
		return getOwnObjectPropertyIfDefined(STYLE_REFERENCE);
	}

	public void setStyleReference(Object styleRef) {
		setObjectProperty(STYLE_REFERENCE, styleRef);
	}

	private Object getOwnObjectPropertyIfDefined(IShape.Key key) {
		return isDefined_ObjectProperty(key) ? getOwnObjectProperty(key) : null;
	}

	/**
	 * Skips a non-Format value and a format set as its own parent, so a lookup does not recurse on
	 * this.
	 */
	private Format getParentFormat() {
		Object parent = getOwnObjectPropertyIfDefined(RESOLVE_PARENT);
		return parent instanceof Format && parent != this ? (Format) parent : null;
	}

	/** A new format of the same kind holding the keys this one defines. */
	public Format copyFormat() {
		Format to;
		try {
			// clone copies fields shallowly, including resolveStyle and keys, so the arrays are
			// replaced below to keep the copy from writing into this format's storage.
			to = (Format) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		to.intProps = intProps == null ? null : new int[intProps.length];
		to.booleanProps = booleanProps == null ? null : new boolean[booleanProps.length];
		to.doubleProps = doubleProps == null ? null : new double[doubleProps.length];
		to.objectProps = objectProps == null ? null : new Object[objectProps.length];
		// Empty masks make the copy start with nothing defined; copyFormat(to) then redefines
		// exactly this format's defined keys through the setters.
		to.defined = new long[5];
		// The map is new, but its keys and values are shared with this format.
		to.additionalProps = additionalProps == null ? null : new HashMap(additionalProps);
		to.clearOwnMasks();
		return copyFormat(to);
	}

	/** Lets a subclass with its own defined masks start a copy empty. */
	protected void clearOwnMasks() {
	}

	/**
	 * Copies the keys this format defines into to; subclasses that keep their own masks copy
	 * their keys themselves.
	 */
	protected Format copyFormat(Format to) {
		if (keys == null) {
			return to;
		}
		for (int kind = 0; kind < keys.length; kind++) {
			for (IShape.Key key : keys[kind]) {
				if (isDefined(key)) {
					switch (key.type) {
					case IShape.Key.BOOLEAN:
						to.setBooleanProperty(key, getOwnBooleanProperty(key));
						break;
					case IShape.Key.INT:
						to.setIntProperty(key, getOwnIntProperty(key));
						break;
					case IShape.Key.DOUBLE:
						to.setDoubleProperty(key, getOwnDoubleProperty(key));
						break;
					default:
						// Object values, including the resolve parent and style reference, are
						// shared by reference, so the copy inherits from the same parent.
						to.setObjectProperty(key, getOwnObjectProperty(key));
					}
				}
			}
		}
		return to;
	}

	/** The keys this format defines. */
	public Set getKeySet() {
		Set set = new HashSet();
		if (keys != null) {
			for (IShape.Key[] kind : keys) {
				for (IShape.Key key : kind) {
					if (isDefined(key)) {
						set.add(key);
					}
				}
			}
		}
		return set;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requires the exact same class, so an instance of a subclass never equals an instance of
		// its superclass.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Format other = (Format) obj;
		Set mine = getKeySet();
		if (!mine.equals(other.getKeySet())) {
			return false;
		}
		for (Object k : mine) {
			IShape.Key key = (IShape.Key) k;
			// For a defined key, get returns the own value. A defined resolve parent is compared
			// with its own equals, which recurses up the parent chain.
			Object a = get(key);
			Object b = other.get(key);
			if (a == null ? b != null : !a.equals(b)) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		// Depends only on the class and the number of defined keys, which equal formats share. For
		// example, a format defining two keys hashes to its class hash XOR 2.
		return getClass().hashCode() ^ getKeySet().size();
	}
}
