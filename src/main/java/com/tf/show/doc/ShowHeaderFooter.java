/*
 * Holds header and footer settings as a mutable set of flags, a date format id and three texts. A
 * new object shows nothing: every visibility flag is false, the texts are null and dateFormatId is
 * 0, while dateUpdated is true. Slide uses its own object when it has one, and otherwise asks its
 * layout, then its master, then the document. No setter checks or links any value to another.
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * The header and footer settings of slides: which of date, slide number, header and footer
 * show, the fixed date text or the format of an updated date, and the texts.
 */
public class ShowHeaderFooter implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private boolean dateVisible;
    /**
     * This starts true, so a new object uses dateFormatId rather than the fixed dateText until it
     * is set false.
     */
    private boolean dateUpdated = true;
    private int dateFormatId;
    private boolean slideNumberVisible;
    private boolean headerVisible;
    private boolean footerVisible;
    private boolean hiddenOnTitle;
    /**
     * This text may stay null even while dateVisible is true, and the getters return it unchanged.
     */
    private String dateText;
    private String headerText;
    private String footerText;

    public final boolean isDateVisible() {
        return dateVisible;
    }

    public final void setDateVisible(boolean dateVisible) {
        this.dateVisible = dateVisible;
    }

    public final boolean isDateUpdated() {
        return dateUpdated;
    }

    public final void setDateUpdated(boolean dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public final int getDateFormatId() {
        return dateFormatId;
    }

    public final void setDateFormatId(int dateFormatId) {
        this.dateFormatId = dateFormatId;
    }

    public final boolean isSlideNumberVisible() {
        return slideNumberVisible;
    }

    public final void setSlideNumberVisible(boolean slideNumberVisible) {
        this.slideNumberVisible = slideNumberVisible;
    }

    public final boolean isHeaderVisible() {
        return headerVisible;
    }

    public final void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public final boolean isFooterVisible() {
        return footerVisible;
    }

    public final void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    public final boolean isHiddenOnTitle() {
        return hiddenOnTitle;
    }

    public final void setHiddenOnTitle(boolean hiddenOnTitle) {
        this.hiddenOnTitle = hiddenOnTitle;
    }

    public final String getDateText() {
        return dateText;
    }

    public final void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public final String getHeaderText() {
        return headerText;
    }

    public final void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public final String getFooterText() {
        return footerText;
    }

    public final void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    @Override
    public Object clone() {
        // A shallow copy is enough here. Every field is a primitive or an immutable String, so the
        // copy and the original change on their own. The class is Cloneable, so the catch is not
        // reached.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
