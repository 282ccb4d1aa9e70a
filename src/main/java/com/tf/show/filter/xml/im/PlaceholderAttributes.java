package com.tf.show.filter.xml.im;

/**
 * The values of a placeholder's type and size attributes (p:ph type, sz) by the numbers the
 * writers use for them: types from 1 (title) in the order the presentation schema lists them,
 * 0 for none; sizes 0 (full), 1 (half), 2 (quarter).
 */
public final class PlaceholderAttributes {

    private static final String[] TYPES = {
        null, "title", "body", "ctrTitle", "subTitle", "dt", "sldNum", "ftr", "hdr", "obj",
        "chart", "tbl", "clipArt", "dgm", "media", "sldImg", "pic"
    };

    private static final String[] SIZES = { "full", "half", "quarter" };

    private PlaceholderAttributes() {
    }

    /** Returns the type attribute's value for a type number, or null. */
    public static String toTypeValue(int type) {
        return type > 0 && type < TYPES.length ? TYPES[type] : null;
    }

    /** Returns the type number of a type attribute's value (obj, the default, for none). */
    public static int toType(String value) {
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i].equals(value)) {
                return i;
            }
        }
        return 9;
    }

    /** Returns the sz attribute's value for a size number, or null. */
    public static String toSizeValue(int size) {
        return size >= 0 && size < SIZES.length ? SIZES[size] : null;
    }

    /** Returns the size number of a sz attribute's value, or -1 for none. */
    public static int toSize(String value) {
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
