package com.tf.show.filter.event;

import java.util.EventObject;

/**
 * Tells that a presentation filter has read or written an element: a slide (its index among
 * how many) or the whole document.
 */
public class ShowFilterEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final ShowFilterElement element;

    private final int index;

    private final int count;

    /** What went wrong, for an event that reports a failed read or write; else null. */
    public Throwable error;

    public ShowFilterEvent(Object source, ShowFilterElement element, int index, int count) {
        super(source);
        this.element = element;
        this.index = index;
        this.count = count;
    }

    public ShowFilterEvent(Object source, ShowFilterElement element) {
        this(source, element, 0, 1);
    }

    /** An event reporting that reading or writing the element failed with the error. */
    public ShowFilterEvent(Object source, ShowFilterElement element, Throwable error) {
        this(source, element);
        this.error = error;
    }

    public final ShowFilterElement getElement() {
        return element;
    }

    public final int getIndex() {
        return index;
    }

    public final int getCount() {
        return count;
    }
}
