package com.tf.show.doc.drawingmodel;

import com.tf.drawing.ClientData;

/**
 * What a presentation adds to a shape: its placeholder, the OLE object it shows and the
 * actions of a click or a mouse over it (hyperlink ids, -1 for none).
 */
public class ShowClientData extends ClientData implements Cloneable {
    private static final long serialVersionUID = 1L;

    /** The placeholder the shape is, or null. */
    public PlaceholderProperty phProp;

    /** The id of the external OLE object the shape shows, or -1. */
    public int oleRef = -1;

    /** Whether the shape carries interactive information (actions). */
    public boolean bInteractiveInfo;

    private int clickHyperlinkId = -1;
    private int hoverHyperlinkId = -1;
    private int clickAction;
    private Integer noteIndex = -1;
    private int overAction;

    public final boolean hasOleRef() {
        return oleRef >= 0;
    }

    public final boolean isOleObject() {
        return hasOleRef();
    }

    public final int getClickHyperlinkId() {
        return clickHyperlinkId;
    }

    public final void setClickHyperlinkId(int id) {
        this.clickHyperlinkId = id;
        bInteractiveInfo |= id >= 0;
    }

    /** The index of the note the shape carries, or -1 for none. */
    public final Integer getNoteIndex() {
        return noteIndex;
    }

    public final void setNoteIndex(Integer noteIndex) {
        this.noteIndex = noteIndex;
    }

    public final int getHoverHyperlinkId() {
        return hoverHyperlinkId;
    }

    public final void setHoverHyperlinkId(int id) {
        this.hoverHyperlinkId = id;
        bInteractiveInfo |= id >= 0;
    }

    /** Returns the action of a click (0 none, 1 macro, 2 run, 3 jump, 4 hyperlink, 5 OLE, 6 media). */
    public final int getClickAction() {
        return clickAction;
    }

    public final void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    public final int getOverAction() {
        return overAction;
    }

    public final void setOverAction(int overAction) {
        this.overAction = overAction;
    }

    @Override
    public Object clone() {
        try {
            ShowClientData copy = (ShowClientData) super.clone();
            if (phProp != null) {
                copy.phProp = (PlaceholderProperty) phProp.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
