package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.PresetPath;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the adjust values of a binary shape (in its 21600 coordinate space) into the adjust
 * guides of its DrawingML preset (fractions of the shape's shorter side, in 1/100000).
 */
public final class GuideCalculator {

    private static final int SPACE = 21600;
    private static final int WHOLE = 100000;

    private GuideCalculator() {
    }

    /**
     * The guide values by name: "adj" when the shape's preset names its adjust value so, "adj1",
     * "adj2"... otherwise. Null entries are skipped.
     */
    public static Map<String, Integer> calculateAdjustValues(Integer[] adjustValues, int shapeType,
            int width, int height) {
        Map<String, Integer> values = new LinkedHashMap<String, Integer>();
        if (adjustValues == null) {
            return values;
        }
        for (int i = 0; i < adjustValues.length; i++) {
            if (adjustValues[i] == null) {
                continue;
            }
            String name = i == 0 && PresetPath.hasPlainAdjust(shapeType) ? "adj" : "adj" + (i + 1);
            long value = (long) adjustValues[i].intValue() * WHOLE / SPACE;
            values.put(name, Integer.valueOf((int) value));
        }
        return values;
    }
}
