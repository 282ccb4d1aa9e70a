package com.tf.show.doc.drawingmodel;

import java.io.Serializable;

/**
 * What makes a shape a placeholder: its type (title, body, date, slide number...), its index
 * that ties it to the placeholder of the layout or master it follows, its size and orientation.
 */
public class PlaceholderProperty implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Placeholder types, as presentation parts name them. */
    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String CENTER_TITLE = "ctrTitle";
    public static final String SUBTITLE = "subTitle";
    public static final String DATE = "dt";
    public static final String SLIDE_NUMBER = "sldNum";
    public static final String FOOTER = "ftr";
    public static final String HEADER = "hdr";
    public static final String OBJECT = "obj";
    public static final String CHART = "chart";
    public static final String TABLE = "tbl";
    public static final String CLIP_ART = "clipArt";
    public static final String DIAGRAM = "dgm";
    public static final String MEDIA = "media";
    public static final String SLIDE_IMAGE = "sldImg";
    public static final String PICTURE = "pic";

    private String type;
    private int index;
    private String size;
    private String orientation;

    public PlaceholderProperty(String type, int index) {
        this.type = type != null ? type : OBJECT;
        this.index = index;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getSize() {
        return size;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final String getOrientation() {
        return orientation;
    }

    public final void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /** Whether the placeholder holds a title. */
    public final boolean isTitle() {
        return TITLE.equals(type) || CENTER_TITLE.equals(type);
    }

    /**
     * Returns the text type the text of such a placeholder takes its styles from (see
     * {@link com.tf.show.doc.text.TextStyleIndex}).
     */
    public final int getTextType() {
        if (isTitle()) {
            return com.tf.show.doc.text.TextStyleIndex.TITLE;
        }
        if (BODY.equals(type) || SUBTITLE.equals(type) || OBJECT.equals(type)) {
            return com.tf.show.doc.text.TextStyleIndex.BODY;
        }
        return com.tf.show.doc.text.TextStyleIndex.OTHER;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
