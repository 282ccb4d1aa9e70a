/*
 * Stores Integer values as a property array with 4-byte elements and reads them back as Integers.
 * Nulls are written as 0, so getValues returns 0 wherever a null was passed in.
 */
package com.tf.drawing.filter;

/**
 * An array property of 4-byte integers.
 */
public class MsoIntegerArray extends MsoArray {

    private static final long serialVersionUID = 1L;

    public MsoIntegerArray(int propertyId, Integer[] values) {
        super(propertyId, toData(values));
    }

    private static byte[] toData(Integer[] values) {
        int[] v = new int[values.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = values[i] != null ? values[i].intValue() : 0;
        }
        // A throwaway array under id 0 is built only for its bytes: count, count and size 4, then
        // the values; 3 values make 6 + 12 = 18 bytes.
        return MsoArray.create(0, 4, v).getData();
    }

    public final Integer[] getValues() {
        Integer[] values = new Integer[getElementCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.valueOf(getElement(i));
        }
        return values;
    }
}
