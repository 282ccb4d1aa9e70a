package com.tf.spreadsheet.doc.formula;

/**
 * A formula's internal object that has a data type (Value, Array, Reference, or etc).
 */
public interface TypedValue2 {

    /** Clears the content. */
	public abstract void clear();

    /** Invalidates the content. */
	public abstract void invalidate();

    /** Indicates whether the content is untyped */
	public abstract boolean isUntyped();

    /** Indicates whether the content is constant. */
	public abstract boolean isConstant();

    /** Indicates whether the content is empty */
	public abstract boolean isEmpty();

    /** Returns the type */
	public abstract byte getType();

    /**
     * Sets the type.
     * 
     * @param type the type code
     */
	public abstract void setType(byte type);

    /** Refreshes the content. */
	public abstract void refresh();
}
