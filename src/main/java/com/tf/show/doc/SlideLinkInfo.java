package com.tf.show.doc;

/**
 * What a slide takes from the slide it follows: its colours (no colour map of its own), its
 * background (none of its own) and its shapes (a layout that shows the master's shapes).
 */
public class SlideLinkInfo {

    private final Slide slide;

    public SlideLinkInfo(Slide slide) {
        this.slide = slide;
    }

    public final boolean followsMasterScheme() {
        return slide.getClrMapOverride() == null;
    }

    public final boolean followsMasterBackground() {
        return !slide.hasOwnBackground();
    }

    public final boolean followsMasterObjects() {
        return !(slide instanceof Layout) || ((Layout) slide).isShowMasterShapes();
    }
}
