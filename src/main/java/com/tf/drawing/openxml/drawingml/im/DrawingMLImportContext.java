package com.tf.drawing.openxml.drawingml.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.BlipStore;

/**
 * What the tag handlers reading one DrawingML part share: what kind of part it is, and the
 * relationships its images are referred to by.
 */
public class DrawingMLImportContext {

    /** The kinds of part read. */
    public enum Type {
        /** a shape or picture of a slide, sheet or chart */
        PICTURE,
        /** a theme */
        THEME,
        /** a chart */
        CHART
    }

    public Type type;
    public BlipStore relations;
    /** The document's theme colours scheme colours are resolved with; may be null. */
    public com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext theme;
    /** The theme whose fill and line styles the shapes' style references pick; may be null. */
    public com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme drawingTheme;

    public DrawingMLImportContext(Type type) {
        this(type, null);
    }

    public DrawingMLImportContext(Type type, BlipStore relations) {
        this.type = type;
        this.relations = relations;
    }
}
