package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.PositionConstants;

/**
 * The caret and the selection of a text view. They are kept as the selection of the view's text
 * (so the input method sees them); each change is told to the view.
 */
public class Selection {
    private final SelectableRootView view;

    /** The selection as last set, with its biases and lines. */
    private TextPosition position = new TextPosition(0, PositionConstants.DEFAULT_BIAS);

    /** Whether the selection is shown (the view is being edited). */
    private boolean active;

    public Selection(SelectableRootView view) {
        this.view = view;
    }

    /** The caret or selection now. */
    public TextPosition getPosition() {
        android.text.Editable text = view.getCaret();
        int anchor = android.text.Selection.getSelectionStart(text);
        int caret = android.text.Selection.getSelectionEnd(text);
        if (anchor >= 0 && caret >= 0 && (anchor != position.anchorOffset || caret != position.caretOffset)) {
            position = new TextPosition(anchor, PositionConstants.DEFAULT_BIAS, caret, PositionConstants.DEFAULT_BIAS, 0, 0);
        }
        return position;
    }

    /** The caret, or where the selection starts. */
    public TextPosition getStartPosition() {
        TextPosition p = getPosition();
        return p.isCollapsed() ? p : new TextPosition(p.getStart(),
                p.caretOffset < p.anchorOffset ? p.caretBias : p.anchorBias);
    }

    /** The end the selection was started from. */
    public TextPosition getMark() {
        TextPosition p = getPosition();
        return new TextPosition(p.anchorOffset, p.anchorBias);
    }

    public boolean hasSelection() {
        return getPosition().hasSelection();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Sets the caret or selection. */
    public void setPosition(TextPosition pos) {
        if (pos == null) {
            return;
        }
        position = pos;
        android.text.Editable text = view.getCaret();
        int length = text.length();
        android.text.Selection.setSelection(text, Math.max(0, Math.min(pos.anchorOffset, length)),
                Math.max(0, Math.min(pos.caretOffset, length)));
        view.onSelectionChanged(this);
    }

    /** Moves from the old selection to the new one; notify says whether the move is told. */
    public void select(TextPosition old, TextPosition range, boolean notify) {
        setPosition(range);
    }

    public void select(TextPosition range) {
        setPosition(range);
    }

    /** Extends the selection from the mark to the position. */
    public void setRange(TextPosition mark, TextPosition pos, boolean notify) {
        TextPosition from = mark != null ? mark : getMark();
        setPosition(new TextPosition(from.caretOffset, from.caretBias, pos.caretOffset, pos.caretBias, 0, 0));
    }

    public void setSelection(TextPosition range) {
        setPosition(range);
    }
}
