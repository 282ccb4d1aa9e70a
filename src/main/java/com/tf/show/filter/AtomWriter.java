package com.tf.show.filter;

import com.tf.drawing.filter.MAtom;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * Makes the round-trip atoms a binary presentation keeps of what its records do not hold: the
 * Open XML copies of the document's table styles, a master's theme and text styles, a slide's
 * theme override, a layout, and the colour mapping of a slide.
 */
public interface AtomWriter {

    /** RoundTripCustomTableStyles12Atom (1064). */
    MAtom writeTableStyles(ShowDoc doc);

    /** RoundTripOArtTextStyles12Atom (1059). */
    MAtom writeSlideMaster(Master master);

    /** RoundTripTheme12Atom (1038) of a master. */
    MAtom writeTheme(Master master);

    /** RoundTripTheme12Atom (1038) holding a slide's theme override. */
    MAtom writeThemeOverride(Slide slide);

    /** RoundTripColorMapping12Atom (1039). */
    MAtom writeColorMapping(Slide slide);

    /** RoundTripContentMasterInfo12Atom (1054) of the layout at a 1-based position in its master. */
    MAtom writeSlideLayout(Layout layout, int index);
}
