package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The text styles of a master or of the document, by index (see {@link TextStyleIndex}).
 */
public class MasterStyleContext implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private TreeMap<Integer, TextStyle> styles = new TreeMap<Integer, TextStyle>();

    public MasterStyleContext(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the style at the index, or null.
     */
    public final TextStyle getStyle(int index) {
        return styles.get(Integer.valueOf(index));
    }

    /**
     * Returns the style at the index; when there is none, a new style with the attributes of
     * the given one (or none) is put there and returned.
     */
    public final TextStyle getStyle(int index, TextStyle defaultStyle) {
        TextStyle style = styles.get(Integer.valueOf(index));
        if (style == null) {
            style = new TextStyle(index);
            if (defaultStyle != null) {
                style.addAttributes(defaultStyle);
            }
            styles.put(Integer.valueOf(index), style);
        }
        return style;
    }

    /**
     * Returns the style of the outline level: that of the first text type which has one, or
     * null.
     */
    public final TextStyle getLevelAttributes(int level) {
        for (TextStyle style : styles.values()) {
            if (TextStyleIndex.getLevel(style.getIndex()) == level) {
                return style;
            }
        }
        return null;
    }

    public final void putStyle(TextStyle style) {
        styles.put(Integer.valueOf(style.getIndex()), style);
    }

    public final Iterator<TextStyle> styles() {
        return styles.values().iterator();
    }

    public final int getStyleCount() {
        return styles.size();
    }

    @Override
    public Object clone() {
        MasterStyleContext copy = new MasterStyleContext(name);
        for (Map.Entry<Integer, TextStyle> e : styles.entrySet()) {
            copy.styles.put(e.getKey(), (TextStyle) e.getValue().clone());
        }
        return copy;
    }

    public final void dispose() {
        styles.clear();
    }
}
