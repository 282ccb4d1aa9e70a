package com.tf.show.filter;

import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * Writes the round-trip records a binary presentation keeps for the Open XML format, through the
 * atom writer given (the Open XML parts packed into atoms): the document's table styles, a
 * master's theme and text styles, the layouts of a master, a slide's theme override, and the
 * colour mapping of a slide, master or layout.
 */
public class MetaDefWriter {

    /** RoundTripColorMapping12Atom. */
    public static final int COLOR_MAPPING = 1039;

    private final AtomWriter atoms;

    MetaDefWriter(AtomWriter atoms) {
        this.atoms = atoms;
    }

    /** The colour mapping of the slide (its own, or the one it follows). */
    public MRecord createSlideExtraMetaDef(Slide slide) {
        return atoms.writeColorMapping(slide);
    }

    /** The document's table styles. */
    public MRecord createDocumentMetaDef(ShowDoc doc) {
        return atoms.writeTableStyles(doc);
    }

    /** The master's theme; none when it has no theme (a master read from a binary file). */
    public MRecord createMasterMetaDef(Master master) {
        return hasTheme(master) ? atoms.writeTheme(master) : null;
    }

    /** The master's text styles, as its master part. */
    public MRecord createMasterExtraMetaDef(Master master) {
        return atoms.writeSlideMaster(master);
    }

    /** A layout of a master, at its 1-based position in the master's layouts. */
    public MRecord createLayoutMetaDef(Layout layout, int position) {
        return atoms.writeSlideLayout(layout, position);
    }

    /** The slide's theme override. */
    public MRecord createSlideMetaDef(Slide slide) {
        return hasTheme(slide) ? atoms.writeThemeOverride(slide) : null;
    }

    private static boolean hasTheme(Slide slide) {
        return slide.getThemeKey() != null && slide.doc.getTheme(slide.getThemeKey()) != null;
    }
}
