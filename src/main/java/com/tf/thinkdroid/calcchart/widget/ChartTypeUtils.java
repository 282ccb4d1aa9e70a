package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;

import com.tf.thinkdroid.spopup.v2.PopupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The chart types the format popup's gallery offers, as gallery type codes (see
 * com.tf.cvchart.doc.util.ChartTypeUtil): column, bar, line, pie and area charts, the types a
 * sheet's chart takes.
 */
public final class ChartTypeUtils {

    private static final byte[] TYPES = {0, 7, 13, 20, 31};

    private ChartTypeUtils() {
    }

    /** The gallery's entries: the type codes, in the gallery's order. */
    public static ArrayList getChartTypes() {
        ArrayList list = new ArrayList(TYPES.length);
        for (byte type : TYPES) {
            list.add(Byte.valueOf(type));
        }
        return list;
    }

    /**
     * Whether the chart's type can be changed in the gallery: every type but the stock charts,
     * surfaces and the cylinder, cone and pyramid shapes.
     */
    public static boolean isSupported(byte type) {
        return type >= 0 && type < 42 || type == 46 || type == 47;
    }

    /** The gallery index of the family a type code belongs to; null when the gallery lacks it. */
    public static Integer getTypeIndex(byte type) {
        for (int i = TYPES.length - 1; i >= 0; i--) {
            if (type >= TYPES[i]) {
                return isSupported(type) ? Integer.valueOf(i) : null;
            }
        }
        return null;
    }

    /** The type code of each gallery index. */
    public static Map createTypeMap(Context context, PopupManager popupManager) {
        Map map = new HashMap();
        for (int i = 0; i < TYPES.length; i++) {
            map.put(Integer.valueOf(i), Byte.valueOf(TYPES[i]));
        }
        return map;
    }
}
