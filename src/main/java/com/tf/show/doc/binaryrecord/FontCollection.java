package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The fonts a presentation uses (FontCollection, type 2005), in the order text refers to them
 * by index; each is a FontEntityAtom (type 4023) with the face name in 32 UTF-16 characters.
 */
public class FontCollection extends MContainer {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 2005;
    public static final int FONT_ENTITY_TYPE = 4023;

    private ArrayList<String> names = new ArrayList<String>();

    public FontCollection(MHeader header) {
        super(header);
    }

    public FontCollection() {
        this(new MHeader(0xF, 0, TYPE, 0));
    }

    /**
     * Takes the names of the font entities read into the collection, in their order: the face
     * name up to its first NUL.
     */
    @Override
    public void initialize() {
        for (MRecord child : getChildren()) {
            if (child.getType() == FONT_ENTITY_TYPE) {
                byte[] data = ((MAtom) child).data;
                String name = new String(data, 0, Math.min(data.length, 64), StandardCharsets.UTF_16LE);
                int end = name.indexOf('\0');
                names.add(end >= 0 ? name.substring(0, end) : name);
            }
        }
    }

    /**
     * Returns the index of the font, or -1 when the collection does not hold it.
     */
    public final int getFontIndex(String fontName) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(fontName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the font, adding it to the collection when it is not there.
     */
    public final int getFontId(String fontName) {
        int index = getFontIndex(fontName);
        return index >= 0 ? index : addFont(fontName);
    }

    /**
     * Adds a font entity for the name and returns its index.
     */
    public final int addFont(String fontName) {
        byte[] data = new byte[68];
        int n = Math.min(fontName.length(), 31);
        for (int i = 0; i < n; i++) {
            char c = fontName.charAt(i);
            data[i * 2] = (byte) c;
            data[i * 2 + 1] = (byte) (c >> 8);
        }
        int index = names.size();
        MAtom entity = new MAtom(new MHeader(0, index, FONT_ENTITY_TYPE, data.length));
        entity.data = data;
        addChild(entity);
        names.add(fontName);
        return index;
    }

    public final String getFontName(int index) {
        return index >= 0 && index < names.size() ? names.get(index) : null;
    }

    public final List<String> getFontNames() {
        return names;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object clone() {
        FontCollection copy = (FontCollection) super.clone();
        copy.names = (ArrayList<String>) names.clone();
        return copy;
    }
}
