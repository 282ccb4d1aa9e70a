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

    public ShowFilterEvent(Object source, ShowFilterElement element, int index, int count) {
        super(source);
        this.element = element;
        this.index = index;
        this.count = count;
    }

    public ShowFilterEvent(Object source, ShowFilterElement element) {
        this(source, element, 0, 1);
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
