package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Represents a class for button listerner.
 *
 */
final class FinderButtonListener implements View.OnClickListener, View.OnKeyListener {

    /** a parent view */
    final FinderView finder;

    /**
     * Constructor
     *
     * @param finder A parent view.
     */
    private FinderButtonListener(FinderView finder) {
        this.finder = finder;
    }

    /**
     * The byte argument is ignored; it only tells this package-level constructor apart from the
     * private one.
     */
    FinderButtonListener(FinderView finder, byte unused) {
        this(finder);
    }


    /**
     * Call either findPrevious, findNext, replace or cancelReplace depending on which button is clicked.
     *
     * @param v A clicked view
     */
    public void onClick(View v) {
        int id = v.getId();

        // Runs for every click, including ids that match none of the buttons below.
        finder.beforeButtonClick();

        if (id == R.id.tf_thinkdroid_commons_finder_find_previous_button) {
            finder.findPrevious();
        } else if (id == R.id.tf_thinkdroid_commons_finder_find_next_button) {
            finder.findNext();
        } else if (id == R.id.tf_thinkdroid_commons_finder_replace_button) {
            finder.replace();
        } else if (id == R.id.tf_thinkdroid_commons_finder_replace_cancel_button) {
            // cancelReplace runs first, then focus leaves both edittexts and the keyboard is
            // hidden.
            finder.cancelReplace(v);
            // Removes a focus from both edittexts and hides the keyboard.
            finder.findBar.editText.clearFocus();
            finder.replaceBar.editText.clearFocus();
            InputMethodManager imm = (InputMethodManager)finder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(finder.findBar.editText.getWindowToken(), 0);
        }
    }

    /**
     * Move to a next find word.
     *
     * @param v A clicked view
     * @param keyCode key code
     * @param event key event
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed on both down and up, but findNext runs only on down, so one press
        // gives one search.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finder.findNext();
            }

            return true;

        }

        return false;
    }
}
