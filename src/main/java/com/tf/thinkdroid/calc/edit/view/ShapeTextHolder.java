package com.tf.thinkdroid.calc.edit.view;

/**
 * Keeps a text view with its alignment; the view is fixed, while the alignment can change.
 */
class ShapeTextHolder {
    /** A {@link CalcShapeEditTextView}. */
    final CalcShapeEditTextView textView;

    /** An alignment. */
    byte alignment;

    /**
     * Constructor of ShapeTextHolder.
     *
     * @param textView  a CalcShapeEditTextView
     * @param alignment a text alignment
     */
    public ShapeTextHolder(CalcShapeEditTextView textView, byte alignment) {
        this.textView = textView;
        this.alignment = alignment;
    }
}
