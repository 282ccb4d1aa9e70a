/*
 * Tracks the cell editor's mode as an integer and the texts to load when editing starts, and
 * drives the edit field, toggle button and soft keyboard from it. The values are -1 idle, 0
 * suspended, 1 saved and 2 formula, with 3 and 4 also counted as active. CellInputListener fills
 * originalText, savedText or pendingText and then calls a transition. beginEdit moves to formula
 * mode, resumeEdit and finishEdit to suspended, enterSavedMode to saved, and cancelEdit, stopEdit
 * or reset back to idle. A transition that opens editing posts the chosen text and cursor through
 * postEdit, then calls enableInput to focus the field and show the keyboard.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.common.util.ColorUtils;
import com.tf.thinkdroid.common.util.SoftInputUtils;

/**
 * Holds the input state of the cell editor: the current mode and the texts
 * used when editing starts.
 */
public final class CalcInputMethodState {

    /**
     * Activity that supplies the editor book view for delayed posts, the input method service and
     * the formula controller.
     */
    protected CalcEditorActivity activity;

    protected View container;
    protected CalcEditText editText;

    /**
     * Hidden in the constructor. showToggle or updateToggle shows it again when editing starts
     * from idle, and hideToggle hides it.
     */
    public View toggleButton;

    /**
     * -1 idle, 0 text, 1 saved text, 2 formula; 3 and 4 also count as active.
     */
    protected int state;

    /**
     * Original cell text before editting.
     */
    CharSequence originalText;

    /**
     * Text loaded by enterSavedMode. It is set through setSavedText and cleared by clearTexts.
     */
    protected CharSequence savedText;

    /**
     * Text to edit when formula editing starts.
     */
    CharSequence pendingText;

    /**
     * Cleared each time postEdit posts text.
     */
    boolean deferred;

    /**
     * When false, postEdit posts nothing. beginCellEdit sets it from its fromKey argument.
     */
    boolean autoStart = true;
    private boolean keyboardRequested;

    protected CalcInputMethodState(CalcEditorActivity activity, View formulaBar, CalcEditText editText, View toggleButton) {
        super();
        this.activity = activity;
        this.container = formulaBar;
        this.editText = editText;
        this.toggleButton = toggleButton;
        this.toggleButton.setVisibility(View.GONE);
        int accentColor = ColorUtils.getAccentColor(this.activity);
        // Splits the accent color into red, green and blue fractions in 0..1, taken from bits
        // 16-23, 8-15 and 0-7.
        float r = ((accentColor >> 16) & 0xFF) / 255.f;
        float g = ((accentColor >> 8) & 0xFF) / 255.f;
        float b = ((accentColor >> 0) & 0xFF) / 255.f;
        float[] hsl = new float[3];
        float M = java.lang.Math.max(r, java.lang.Math.max(g, b));
        float m = java.lang.Math.min(r, java.lang.Math.min(g, b));
        float C = M - m;

        // Lightness is the mean of the largest and smallest channel, and saturation and hue follow
        // the usual RGB-to-HSL formulas in 0..1. For pure red 0xFF0000: M=1, m=0, C=1, lightness
        // 0.5, saturation 1/(2-1-0)=1, and since r is the maximum the hue is bc-gc = 0.
        hsl[2] = (m + M) / 2.0f;

        // A gray (all channels equal) gets no hue or saturation, which also keeps the divisions
        // below away from C = 0.
        if (C == 0) {
            hsl[0] = 0;
            hsl[1] = 0;
        } else {
            if (hsl[2] < 0.5) {
                hsl[1] = C / (M + m);
            } else {
                hsl[1] = C / (2 - M - m);
            }

            float rc = (M - r) / 6 / C + 1 / 2.f;
            float gc = (M - g) / 6 / C + 1 / 2.f;
            float bc = (M - b) / 6 / C + 1 / 2.f;

            if (Float.compare(r, M) == 0) {
                hsl[0] = bc - gc;
            } else if (java.lang.Math.abs(g - M) < 0.0000001) {
                hsl[0] = 1 / 3.f + rc - bc;
            } else if (java.lang.Math.abs(b - M) < 0.0000001) {
                hsl[0] = 2 / 3.f + gc - rc;
            }

            // Wraps the hue back into 0..1.
            if (hsl[0] < 0) {
                hsl[0] += 1;
            }

            if (hsl[0] > 1) {
                hsl[0] -= 1;
            }
        }

        editText.setTouchHandler(this);
    }

    /**
     * Posts the text and cursor to the editor after a short delay, if auto start is on.
     * @param str The editing text.
     * @param cursor Cursor position.
     */
    private void postEdit(CharSequence str, int cursor) {
        // The text and cursor reach the editor only when DelayedEditRunnable runs 200 ms later, so
        // code right after this call still sees the old edit text.
        if (autoStart) {
            deferred = false;
            activity.getEditorBookView().postDelayed(new DelayedEditRunnable(this, str, cursor), 200L);
        }
    }

    /**
     * Moves to the suspended state with a one-line editor and posts the original cell text. The
     * toggle is refreshed only when mode is -1, that is when resumeEdit is called from idle.
     */
    private void finishEdit(int mode) {
        state = 0;
        editText.setLines(1);

        if (mode == -1) {
            updateToggle();
        }

        int cursor = 0;
        // An empty or null text puts the cursor at 0. For a percentage such as "25%" the cursor
        // goes before the sign (2), so typed digits land before it. Text starting with '$', such
        // as "$5%", keeps the cursor at the end (3).
        if (originalText != null && originalText.length() > 0) {
            cursor = (originalText.charAt(0) != '$' &&
                            originalText.charAt(originalText.length() - 1) == '%') ?
                                    originalText.length() - 1 :
                                        originalText.length();
        }
        postEdit(originalText, cursor);
        enableInput();


    }

    /**
     * Reset all text references.
     */
    private void clearTexts() {
        originalText = null;
        savedText = null;
        pendingText = null;
    }

    /**
     * @return Snapshot of current state.
     */
    public final EditSnapshot snapshot() {
        // Copies the edit field's current characters, or an empty string for an empty field. The
        // mode is recorded as 0, and captureState fills in the cursor afterwards.
        CharSequence txt = editText.length() > 0 ? editText.getText().subSequence(0, editText.length()) : "";
        return new EditSnapshot(originalText, savedText, txt, 0);
    }

    /**
     * Sets the state and clears the text fields.
     * @param state The state to set.
     */
    public final void setState(int state) {
        // onKey passes classifyCell results here, so 0, 1 and 2 map directly onto the suspended,
        // saved and formula states.
        this.state = state;
        clearTexts();
    }

    public final void setSavedText(CharSequence savedText) {
        this.savedText = savedText;
    }

    public final void hideKeyboard(boolean hideDropdown) {
        // Hides the keyboard for the edit field's window. hideDropdown is passed straight to
        // setDetailsVisible, so false hides the details.
        keyboardRequested = true;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        activity.setDetailsVisible(hideDropdown);
        activity.onSearchEnd();
    }

    /**
     * Ends editing and clears the text fields.
     */
    public final void cancelEdit() {
        // Does nothing when already idle. Otherwise it returns to idle, refreshes the toggle,
        // hides the keyboard and clears all texts; stopEdit does the same but keeps the texts and
        // the toggle.
        if (!isIdle()) {
            state = -1;
            updateToggle();
            hideKeyboard(false);

            editText.setLines(1);
            clearTexts();
        }
    }

    /**
     * Switches to formula editing and posts the text to the editor.
     * @param cursor Cursor position, or -1 to take it from the text.
     */
    final void beginEdit(int cursor) {
        // The previous state decides where the text comes from, so it is read before state becomes
        // 2.
        int currentState = state;
        state = 2;
        if (currentState == -1) {
            showToggle();
        }

        CharSequence txt;
        int cursorPos;
        if (cursor == -1) {
            // Outside formula editing, start from the pending text.
            if (currentState == -1 ||
                    currentState == 0 ||
                    currentState == 1) {
                if (pendingText != null && pendingText.length() != 0) {
                    txt = pendingText;
                    // txt is non-empty here, so the cursor goes to its end.
                    cursorPos = txt != null && txt.length() > 0 ? txt.length() : 1;
                } else {
                    // With no pending text, a formula starts as "=" with the cursor after it.
                    txt = "=";
                    cursorPos = 1;
                }
            } else {
                // Already in formula or another active state: the edit field's own text and
                // selection start are kept.
                txt = editText.length() > 0 ? editText.getText().subSequence(0, editText.length()) : "";
                cursorPos = editText.length() > 0 ? editText.getSelectionStart() : 0;
            }
        } else {
            // An explicit cursor always goes with the pending text, which insertFunction prepares
            // before calling.
            txt = pendingText;
            cursorPos = cursor;
        }

        postEdit(txt, cursorPos);
        // This reads the field before the posted text arrives, so it checks the text already
        // shown; a lone "=" gets its cursor after the sign.
        String content = editText.getText().toString();
        if (content.equals("=")) {
            editText.setSelection(content.length());
        }

        enableInput();
    }

    /**
     * Stop editting.
     */
    public final void stopEdit() {
        if (!isIdle()) {
            state = -1;
            hideKeyboard(false);
        }
    }

    public final void startEditing(int cursor) {
        beginEdit(-1);
    }

    public final void reset() {
        if (!isIdle()) {
            state = -1;
            clearTexts();
        }
    }

    final void resumeEdit() {
        // Does nothing when already suspended. Leaving formula mode first stops formula range
        // selection.
        int prev = state;
        if (prev == 0) {
            return;
        }

        if (prev == 2) {
            activity.stopFormulaSelecting();
        }

        if (prev == 2) {
            finishEdit(prev);
        } else {
            finishEdit(prev);
        }
    }

    public final void enterSavedMode() {
        // Already in saved mode, only the keyboard is shown again. Otherwise the cursor defaults
        // to the end of the saved text, unless the activity holds a saved selection end, which is
        // used and then consumed by resetting it to -1.
        int prevState = state;
        if (prevState == 1) {
            enableInput();
        } else {
            if (prevState == 2) {
                activity.stopFormulaSelecting();
            }

            int cursor = 0;
            if (savedText != null && savedText.length() > 0) {
                cursor = savedText.length();
            }

            if ((activity.getSavedSelectionEnd() != -1)) {
                cursor = activity.getSavedSelectionEnd();
                activity.resetSavedSelectionEnd(-1);
            }

            state = 1;
            if (prevState == -1) {
                updateToggle();
            }

            // insertFunction sets suppressEvents before calling here, so for "=SUM()" (length 6)
            // the cursor goes to 5, between the parentheses. enableInput clears the flag 300 ms
            // later.
            if (activity.getFormulaController().suppressEvents) {
                cursor = savedText.length()-1;
            }

            postEdit(savedText, cursor);
            enableInput();

        }
    }

    /**
     * Inactive state.
     */
    public final boolean isIdle() {
        return state == -1;
    }

    public final boolean isSuspended() {
        return state == 0;
    }

    public final boolean isSavedMode() {
        return state == 1;
    }

    /**
     * While editting a cell, outside mode.
     */
    public final boolean isActive() {
        return state == 2 || state == 4 || state == 3;
    }

    /**
     * While state is actively editting, inside mode.
     */
    public final boolean isFormulaMode() {
        return state == 2;
    }

    /**
     * Whether the edited cell held a number (mode 1 of CellInputListener.classifyCell).
     */
    public final boolean isNumericInput() {
        return state == 1;
    }

    public final boolean isPendingMode() {
        return state == 4;
    }

    public final void hideToggle() {
        toggleButton.setVisibility(View.GONE);
    }

    public final void updateToggle() {
        // Visibility follows the key bar preference alone.
        if (CalcPreferences.isKeyBarEnabled(activity)) {
            toggleButton.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setVisibility(View.GONE);
        }
    }

    public final void showToggle() {
        // The toggle stays as it is while any drawing shape in the range is selected; otherwise it
        // is made visible.
        ShapeContainer shapes = activity.getShapeRange();
        if (shapes != null) {
            for (int i = 0; i < shapes.size(); i++) {
                if (shapes.getShape(i) != null && shapes.getShape(i).isSelected()) {
                    return;
                }
            }
        }
        toggleButton.setVisibility(View.VISIBLE);
    }

    public final void enableInput() {
        // Focus and keyboard come after 300 ms and the SelectionRefresher after 800 ms, both
        // scheduled later than the 200 ms post that callers make through postEdit just before this
        // call.
        keyboardRequested = true;
        activity.onSearchStart();
        activity.setDetailsVisible(true);

        final CalcEditText editText = this.editText;
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                SoftInputUtils.showSoftInputSafely(manager, editText, 0, null);
                // Clearing suppressEvents here ends the special cursor placement used by
                // enterSavedMode.
                activity.getFormulaController().suppressEvents = false;
            }
        }, 300L);
        activity.getEditorBookView().postDelayed(new SelectionRefresher(this), 800L);
    }

    @Override
    public final String toString() {
        return "CalcInputMethodState" + " [state=" + state + "]";
    }
}
