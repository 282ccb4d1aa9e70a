package com.tf.thinkdroid.calc.edit;

/**
 * Puts a text into the formula field with the cursor at a position, once the cell editor has been
 * laid out. Nothing is written when the edit ended meanwhile. A cursor past the text is put at its
 * end; a negative one at its start.
 */
final class DelayedEditRunnable implements Runnable {

    private final CalcInputMethodState state;
    private final CharSequence text;
    private final int cursor;

    DelayedEditRunnable(CalcInputMethodState state, CharSequence text, int cursor) {
        this.state = state;
        this.text = text;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        if (state.isIdle()) {
            return;
        }
        CalcEditText editText = state.editText;
        editText.setText(text == null ? "" : text);
        editText.setSelection(Math.max(0, Math.min(cursor, editText.length())));
    }
}
