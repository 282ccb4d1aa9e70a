package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * The extra data of a complex drawing property (a string, a picture name, an array), written
 * after the property table of its OPT record.
 */
public class ComplexProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int propertyId;
    protected byte[] data;

    public ComplexProperty(int propertyId, byte[] data) {
        this.propertyId = propertyId;
        this.data = data != null ? data : new byte[0];
    }

    public final int getPropertyId() {
        return propertyId;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return getData().length;
    }

    /** The data read as a little-endian UTF-16 string, up to a terminating zero. */
    public final String getString() {
        byte[] d = getData();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i + 1 < d.length; i += 2) {
            char c = (char) MsoRecordUtils.readUShort(d, i);
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** A complex property holding s as a zero-terminated UTF-16 string. */
    public static ComplexProperty fromString(int propertyId, String s) {
        byte[] d = new byte[(s.length() + 1) * 2];
        for (int i = 0; i < s.length(); i++) {
            MsoRecordUtils.putShort(d, i * 2, s.charAt(i));
        }
        return new ComplexProperty(propertyId, d);
    }
}
