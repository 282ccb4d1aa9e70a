package com.tf.thinkdroid.common.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

/**
 * Represents a class for EditText listener.
 *
 */
final class FinderTextWatcher implements TextWatcher, View.OnKeyListener {

    /** a parent view */
    final FinderView finder;

    /** a view id */
    private int viewId;

    /**
     * Constructor
     *
     * @param finder A parent view.
     * @param vId A view id.
     */
    private FinderTextWatcher(FinderView finder, int vId) {
        this.finder = finder;
        viewId = vId;
    }

    /**
     * The byte argument is ignored; it only tells this package-level constructor apart from the
     * private one.
     */
    FinderTextWatcher(FinderView finder, int vId, byte unused) {
        this(finder, vId);
    }

    /**
     * This method is called to notify you that, within s, the count characters beginning at start are about to be replaced by new text with length after.
     *
     * @param s a character sequence within text.
     * @param start the beginning position.
     * @param count characters are about to be replaced.
     * @param after new text with length after.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * This method is called to notify you that, within s, the count characters beginning at start have just replaced old text that had length before.
     *
     * @param s a character sequence within text.
     * @param start the beginning position.
     * @param count characters are about to be replaced.
     * @param before old text that had length before
     */
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // set the enable of both buttons
        if (viewId == R.id.tf_thinkdroid_commons_finder_find_edit_text) {
            // A button is only toggled when its listener is set; otherwise it keeps its current
            // state.
            if (finder.previousListener != null) {
                // Enabled exactly when the find keyword is non-empty.
                finder.previousButton.setEnabled(s.length() > 0);
            }

            if (finder.nextListener != null) {
                finder.nextButton.setEnabled(s.length() > 0);
            }

            // set the enable of the clear button
            finder.findBar.setClearButtonEnabled(s.length() > 0);

            // hide the status view
            finder.getStatusView().setVisibility(View.INVISIBLE);
        }

        // set the enable of the clear button
        if (viewId == R.id.tf_thinkdroid_commons_finder_replace_edit_text && finder.isReplaceMode()) {
            // The replace bar's clear button is only updated in replace mode.
            finder.replaceBar.setClearButtonEnabled(s.length() > 0);
        }

        // disable the replace button when the find keyword is empty
        if (finder.isReplaceMode() && finder.findBar.getText().length() <= 0) {
            // Checked on every change to either field. The replace button is only ever disabled
            // here, never enabled.
            finder.replaceButton.setEnabled(false);
        }

        // notify the change of keyword to the callback.
        finder.notifyKeywordChanged(s, viewId);
    }

    /**
     * This method is called to notify you that, somewhere within s, the text has been changed.
     *
     * @param s the changed text.
     */
    public void afterTextChanged(Editable s) {}

    /**
     * Same Enter handling as FinderButtonListener: consume down and up, and search once on down.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Move to next find word when enter key is pressed.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finder.findNext();
            }

            return true;
        }

        return false;
    }
}
