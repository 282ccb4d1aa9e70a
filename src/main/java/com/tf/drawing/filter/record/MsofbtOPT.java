package com.tf.drawing.filter.record;

import com.tf.drawing.filter.ComplexProperty;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The property table of a shape (OPT): each property is a 14-bit id with a blip flag and a
 * complex flag, and a 32-bit value. A complex property's value is the length of its extra data,
 * which follows the table. The instance holds the number of properties and the length the table's
 * size, 0 while it is empty as the writers check (writing sets it with the complex data).
 */
public class MsofbtOPT extends MAtom {

    private static final long serialVersionUID = 1L;

    /** One entry of the table. */
    public static final class Property implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public final int id;
        public boolean blipId;
        public boolean complex;
        public int value;
        public ComplexProperty complexData;

        Property(int id) {
            this.id = id;
        }

        public String toString() {
            return "0x" + Integer.toHexString(id) + "=" + value + (complex ? "(complex)" : "");
        }
    }

    private List<Property> properties = new ArrayList<Property>();

    public MsofbtOPT(MHeader header) {
        super(header);
        getHeader().setVersion(3);
    }

    public void readData(byte[] b, int offset, int length) {
        properties.clear();
        int count = getInstance();
        int pos = offset;
        int end = offset + length;
        for (int i = 0; i < count && pos + 6 <= end; i++, pos += 6) {
            int opid = MsoRecordUtils.readUShort(b, pos);
            Property p = new Property(opid & 0x3FFF);
            p.blipId = (opid & 0x4000) != 0;
            p.complex = (opid & 0x8000) != 0;
            p.value = MsoRecordUtils.readInt(b, pos + 2);
            properties.add(p);
        }
        for (Property p : properties) {
            if (p.complex && p.value > 0) {
                int n = Math.min(p.value, end - pos);
                byte[] d = new byte[Math.max(0, n)];
                if (n > 0) {
                    System.arraycopy(b, pos, d, 0, n);
                }
                p.complexData = new ComplexProperty(p.id, d);
                pos += Math.max(0, n);
            }
        }
    }

    public void writeData(OutputStream out) {
        getHeader().setInstance(properties.size());
        byte[] table = new byte[properties.size() * 6];
        int pos = 0;
        for (Property p : properties) {
            int opid = p.id | (p.blipId ? 0x4000 : 0) | (p.complex ? 0x8000 : 0);
            int value = p.complex && p.complexData != null ? p.complexData.getDataLength() : p.value;
            MsoRecordUtils.putShort(table, pos, opid);
            MsoRecordUtils.putInt(table, pos + 2, value);
            pos += 6;
        }
        try {
            out.write(table);
            for (Property p : properties) {
                if (p.complex && p.complexData != null) {
                    out.write(p.complexData.getData());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Property find(int id) {
        for (Property p : properties) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private Property findOrAdd(int id) {
        Property p = find(id);
        if (p == null) {
            p = new Property(id);
            properties.add(p);
            getHeader().setInstance(properties.size());
            setLength(properties.size() * 6);
        }
        return p;
    }

    public final void setProperty(int id, int value) {
        findOrAdd(id).value = value;
    }

    public final void setProperty(int id, long value) {
        setProperty(id, (int) value);
    }

    public final void setPropertyWithFlags(int id, int value, boolean blipId, boolean complex) {
        Property p = findOrAdd(id);
        p.value = value;
        p.blipId = blipId;
        p.complex = complex;
    }

    public final void setComplexData(int id, ComplexProperty data) {
        Property p = findOrAdd(id);
        p.complex = true;
        p.complexData = data;
        p.value = data.getDataLength();
    }

    public final boolean isDefined(int id) {
        return find(id) != null;
    }

    /** The value of property id, or def when it is not in the table. */
    public final int getProperty(int id, int def) {
        Property p = find(id);
        return p != null ? p.value : def;
    }

    public final ComplexProperty getComplexData(int id) {
        Property p = find(id);
        return p != null ? p.complexData : null;
    }

    /**
     * A boolean of a property set (the ids ending a group of 16, like 0x1BF for the fill): bit n
     * of the low word is the value, and bit n + 16 says whether it is given.
     */
    public final Boolean getBoolean(int setId, int bit) {
        Property p = find(setId);
        if (p == null || (p.value & (1 << (bit + 16))) == 0) {
            return null;
        }
        return Boolean.valueOf((p.value & (1 << bit)) != 0);
    }

    public final void setBoolean(int setId, int bit, boolean value) {
        Property p = findOrAdd(setId);
        p.value |= 1 << (bit + 16);
        p.value = value ? p.value | (1 << bit) : p.value & ~(1 << bit);
    }

    public final void removeProperty(int id) {
        Property p = find(id);
        if (p != null) {
            properties.remove(p);
            getHeader().setInstance(properties.size());
            setLength(properties.size() * 6);
        }
    }

    /** The properties in table order, or null when there are none. */
    public final Property[] getProperties() {
        return properties.isEmpty() ? null : properties.toArray(new Property[properties.size()]);
    }

    public final int getPropertyCount() {
        return properties.size();
    }

    /** Sorts the table by property id, as the format expects. */
    public final void normalize() {
        Collections.sort(properties, new Comparator<Property>() {
            public int compare(Property a, Property b) {
                return a.id - b.id;
            }
        });
    }

    public Object clone() {
        MsofbtOPT copy = (MsofbtOPT) super.clone();
        copy.properties = new ArrayList<Property>();
        for (Property p : properties) {
            Property q = new Property(p.id);
            q.blipId = p.blipId;
            q.complex = p.complex;
            q.value = p.value;
            q.complexData = p.complexData;
            copy.properties.add(q);
        }
        return copy;
    }
}
