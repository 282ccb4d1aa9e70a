package com.tf.drawing.filter;

/**
 * An array property (IMsoArray): element count, allocated count and element size as a 6-byte
 * header, then the elements.
 */
public class MsoArray extends ComplexProperty {

    private static final long serialVersionUID = 1L;

    public MsoArray(int propertyId, byte[] data) {
        super(propertyId, data);
    }

    /** The property whose data are the given bytes, laid out by the caller. */
    public static ComplexProperty create(int propertyId, int[] bytes) {
        byte[] d = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            d[i] = (byte) bytes[i];
        }
        return new MsoArray(propertyId, d);
    }

    /** An array of elements of elementSize bytes (2 or 4) holding values. */
    public static MsoArray create(int propertyId, int elementSize, int[] values) {
        byte[] d = new byte[6 + values.length * elementSize];
        MsoRecordUtils.putShort(d, 0, values.length);
        MsoRecordUtils.putShort(d, 2, values.length);
        MsoRecordUtils.putShort(d, 4, elementSize);
        for (int i = 0; i < values.length; i++) {
            if (elementSize == 2) {
                MsoRecordUtils.putShort(d, 6 + i * 2, values[i]);
            } else {
                MsoRecordUtils.putInt(d, 6 + i * 4, values[i]);
            }
        }
        return new MsoArray(propertyId, d);
    }

    public final int getElementCount() {
        return data.length >= 6 ? MsoRecordUtils.readUShort(data, 0) : 0;
    }

    public final int getElementSize() {
        int size = data.length >= 6 ? MsoRecordUtils.readUShort(data, 4) : 0;
        // 0xFFF0 marks 2-byte elements whose values are packed 4-bit halves
        return size == 0xFFF0 ? 4 : size;
    }

    public final int getElement(int index) {
        int size = getElementSize();
        int off = 6 + index * size;
        return size == 2 ? MsoRecordUtils.readShort(data, off) : MsoRecordUtils.readInt(data, off);
    }
}
