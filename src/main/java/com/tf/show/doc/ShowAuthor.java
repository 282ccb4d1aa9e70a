package com.tf.show.doc;

import java.io.Serializable;

/**
 * An author of comments: the name and initials shown with the comments, the color they get
 * and the index of the last comment the author made.
 */
public class ShowAuthor implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String initials;
    public int colorIndex;
    public int lastIndex;

    public ShowAuthor(String name, String initials) {
        this.name = name;
        this.initials = initials;
    }

    public ShowAuthor(String name, String initials, int colorIndex, int lastIndex) {
        this(name, initials);
        this.colorIndex = colorIndex;
        this.lastIndex = lastIndex;
    }

    /** Counts one more comment of this author: the next comment's index. */
    public void increaseLastIndex() {
        lastIndex++;
    }

    @Override
    public Object clone() {
        ShowAuthor copy = new ShowAuthor(name, initials);
        copy.colorIndex = colorIndex;
        copy.lastIndex = lastIndex;
        return copy;
    }

    @Override
    public String toString() {
        return name + " (" + initials + ")";
    }
}
