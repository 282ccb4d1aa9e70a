package com.tf.show.filter;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import java.nio.charset.StandardCharsets;

/**
 * Writes the round-trip records a binary presentation keeps for the Open XML format: the
 * colour mapping of a slide, master or layout (RoundTripColorMapping12Atom, the a:clrMap element
 * as text). The round-trip copies of themes, layouts and the document's table styles are Open
 * XML parts that the package writers make; they are not written here (null), and a reader
 * builds them from the binary records.
 */
public class MetaDefWriter {

    /** RoundTripColorMapping12Atom. */
    public static final int COLOR_MAPPING = 1039;

    private static final ColorSchemeKey[] MAPPED = {
        ColorSchemeKey.bg1, ColorSchemeKey.tx1, ColorSchemeKey.bg2, ColorSchemeKey.tx2,
        ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.accent3, ColorSchemeKey.accent4,
        ColorSchemeKey.accent5, ColorSchemeKey.accent6, ColorSchemeKey.hlink, ColorSchemeKey.folHlink,
    };

    MetaDefWriter() {
    }

    /** The a:clrMap element of a colour map. */
    static String toXml(ColorMap map) {
        ColorMap m = map != null ? map : ColorMap.createDefault();
        StringBuilder b = new StringBuilder("<a:clrMap xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"");
        for (ColorSchemeKey key : MAPPED) {
            ColorSchemeKey to = m.getMapping(key);
            b.append(' ').append(key.name()).append("=\"").append(to != null ? to.name() : key.name()).append('"');
        }
        return b.append("/>").toString();
    }

    /** The colour mapping of the slide (its own, or the one it follows). */
    public MRecord createSlideExtraMetaDef(Slide slide) {
        MAtom atom = new MAtom(new MHeader(0, 0, COLOR_MAPPING, 0));
        atom.data = toXml(slide.getColorMap()).getBytes(StandardCharsets.UTF_8);
        atom.setLength(atom.data.length);
        return atom;
    }

    public MRecord createDocumentMetaDef(ShowDoc doc) {
        return null;
    }

    public MRecord createMasterMetaDef(Master master) {
        return null;
    }

    public MRecord createMasterExtraMetaDef(Master master) {
        return null;
    }

    public MRecord createLayoutMetaDef(Layout layout, int position) {
        return null;
    }

    public MRecord createSlideMetaDef(Slide slide) {
        return null;
    }
}
