package com.tf.thinkdroid.show.text;

/**
 * An overlay in which the text of a shape is edited (not only shown): the editors of the
 * presentation screen build on it.
 */
public abstract class BaseTextEditor extends CellTextOverlay {

    protected BaseTextEditor() {
    }
}
