package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PatternIndexResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * What reading and writing the DrawingML of one document shares: the theme colours scheme
 * colours resolve to, and the pattern each pattern image stands for.
 */
public class DrawingMLImportContext implements PatternIndexResolver {

    private final Map<String, MSOColor> themeColors = new HashMap<String, MSOColor>();
    private final Map<Integer, Integer> patternImages = new HashMap<Integer, Integer>();

    /**
     * The colour of a scheme colour name (accent1, dk1...), or null; bg1, tx1, bg2 and tx2 are
     * lt1, dk1, lt2 and dk2 as the default colour map has them.
     */
    public MSOColor getThemeColor(String name) {
        MSOColor c = themeColors.get(name);
        if (c == null && name != null) {
            String mapped = name.equals("bg1") ? "lt1" : name.equals("tx1") ? "dk1"
                    : name.equals("bg2") ? "lt2" : name.equals("tx2") ? "dk2" : null;
            c = mapped != null ? themeColors.get(mapped) : null;
        }
        return c;
    }

    public void putThemeColor(String name, MSOColor color) {
        themeColors.put(name, color);
    }

    public void putPatternImage(int imageIndex, int patternIndex) {
        patternImages.put(Integer.valueOf(imageIndex), Integer.valueOf(patternIndex));
    }

    public int getPatternIndexFromImageIndex(int imageIndex) {
        Integer p = patternImages.get(Integer.valueOf(imageIndex));
        return p != null ? p.intValue() : imageIndex;
    }
}
