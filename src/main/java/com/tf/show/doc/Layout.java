package com.tf.show.doc;

/**
 * A slide layout: the placeholders and background a slide takes, under a master (its parent).
 */
public class Layout extends Slide {
    private static final long serialVersionUID = 1L;

    public SlideLayoutType layoutType = SlideLayoutType.CUSTOM;

    private boolean showMasterShapes = true;

    public Layout() {
    }

    public Layout(ShowDoc doc) {
        super(doc);
    }

    @Override
    public final boolean isLayout() {
        return true;
    }

    /** Whether the shapes of the master show on slides of this layout. */
    public final boolean isShowMasterShapes() {
        return showMasterShapes;
    }

    public final void setShowMasterShapes(boolean showMasterShapes) {
        this.showMasterShapes = showMasterShapes;
    }

    /** The slide id of the master the layout follows. */
    public final int getMasterRefId() {
        return getParentId();
    }
}
